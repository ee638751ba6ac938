package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * An observation checklist question. It belongs to its category and to any custom categories,
 * can be left out for some projects, and can carry a per-category order from the client app (the
 * JSON list of ClientAppQuestionCategory stored with it).
 */
data class Question(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    @SerializedName("is_active") override val isActive: Boolean,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("sort_order") val order: Int,
    @SerializedName("category") val categoryId: Long,
    @SerializedName("custom_categories") val customCategoryIds: List<Long>?,
    @SerializedName("excluded_projects") val excludedProjectIds: List<Long>?,
    @JsonIgnore val clientAppQuestionCategoryListJson: String?,
    val required: Boolean = false
) : ExternalDbModel, ActiveModel, UpdatedAtModel
