package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A project as set up for this app: the project and which categories, forms and toolbox topics
 * the app offers on it. Stored as a Project.
 */
data class AppProject(
    val project: MinimalProject,
    @SerializedName("is_active") val isActive: Boolean,
    @SerializedName("deleted") val isDeleted: Boolean,
    @SerializedName("date_updated") val updatedAt: ISO8601Date?,
    @SerializedName("categories") val categoryIds: List<Long>?,
    @SerializedName("mobile_forms") val mobileFormIds: List<Long>?,
    @SerializedName("toolbox_topics") val toolboxTopicIds: List<Long>?
)
