package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * An outside contact that issues can be assigned to. Contacts added on the device (ownerId is the
 * user who added it) are sent to the server like other dirty rows.
 */
data class ExternalUser(
    override var _id: Long? = null,
    override var id: Long? = null,
    override var dirtyAt: Long? = null,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date? = null,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    val email: String?,
    val company: String?,
    val phone: String?,
    @SerializedName("owner") val ownerId: Long?,
    val client: Long? = null,
    @SerializedName("date_created") val createdDate: ISO8601Date? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false
) : DirtyStateDbModel, UpdatedAtModel, DeleteableModel
