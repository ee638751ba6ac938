package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * A document in a file cabinet, optionally tied to one project. validTitle is the title with the
 * characters a file name cannot hold removed.
 */
data class CabinetFile(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("is_active") override val isActive: Boolean = true,
    @SerializedName("deleted") override val isDeleted: Boolean = false,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("cabinet") val cabinetId: Long,
    val project: MinimalProject?,
    @JsonIgnore val validTitle: String? = null,
    val title: String,
    val file: File
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel {
    // The title as shown in the file list
    val uiTitle: String?
        get() = title
}
