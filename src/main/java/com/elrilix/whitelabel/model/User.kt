package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as returned by users/me/ and kept in the shared preferences.
 */
data class User(
    val id: Long,
    val username: String,
    @SerializedName("first_name") val firstName: String,
    @SerializedName("last_name") val lastName: String,
    val role: String?,
    @SerializedName("company_name") val companyName: String?,
    val client: Client
) {
    /**
     * The name that signs the emails the app composes: first and last name, or the username when
     * both are blank.
     */
    val emailUserName: String
        get() = "$firstName $lastName".trim().ifEmpty { username }
}
