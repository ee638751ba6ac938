/*
 * Holds a project as read through Gson, with a default for every field so absent JSON keys still
 * give a usable object, and decides whether a given user belongs to it.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class MinimalProject(
    val id: Long = 0L,
    val name: String = "",
    @SerializedName("date_updated") val updatedAt: ISO8601Date? = null,
    @SerializedName("deleted") val isDeleted: Boolean = false,
    @SerializedName("users") var userIds: List<Long>? = null,

    @SerializedName("is_active") val isActive: Boolean = true,

    @SerializedName("number") val number: String? = null,
    @SerializedName("client_name") val clientName: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("zip_code") val zipCode: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("client_object_key") val clientObjectKey: String? = null
) {
    // A project without any assigned users counts as assigned to everyone
    fun isAssignedTo(userId: Long?): Boolean {
        // A null user is never assigned, even to a project that lists no users.
        if (userId == null) return false
        if (userIds.isNullOrEmpty()) return true
        // userIds is a var, so it is not smart-cast after the check above, and the elvis gives
        // false if it reads null; for users [3, 7], user 7 gives true and user 5 gives false.
        return userIds?.any { it == userId } ?: false
    }
}
