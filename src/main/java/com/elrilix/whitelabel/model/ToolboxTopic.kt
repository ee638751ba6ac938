/*
 * Holds a toolbox topic's text fields and state flags, with Gson SerializedName mapping keys such
 * as "is_active" and "date_updated" to the properties.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * No property has a default, so every value must be given; only _id, id, updatedAt and
 * clientObjectKey may be null.
 */
data class ToolboxTopic(
    override var _id : Long?,
    override var id : Long?,
    @SerializedName("is_active")
    override val isActive : Boolean,
    @SerializedName("date_updated")
    override var updatedAt : ISO8601Date?,
    @SerializedName("deleted")
    override val isDeleted : Boolean,

    val name : String,
    val summary : String,
    val importance : String,
    val consider : String,
    val discussion : String,
    @SerializedName("client_object_key")
    val clientObjectKey: String?
) : ExternalDbModel, ActiveModel, DeleteableModel, UpdatedAtModel {

}
