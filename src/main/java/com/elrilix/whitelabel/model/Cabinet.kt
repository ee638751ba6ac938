package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A file cabinet: a named folder of cabinet files.
 */
data class Cabinet(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    @SerializedName("deleted") override val isDeleted: Boolean = false,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?
) : ExternalDbModel, DeleteableModel, UpdatedAtModel
