package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A client procedure document (PDF).
 */
data class Procedure(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    val pdf: File?,
    @SerializedName("is_active") override val isActive: Boolean = true,
    @SerializedName("deleted") override val isDeleted: Boolean = false,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel
