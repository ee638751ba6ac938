package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The internal user who wrote a note, photo or other entry: the part of User the server sends
 * under "user", and what is stored as JSON in the USER columns.
 */
data class Author(
    val id: Long,
    val username: String?,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("company_name") val company: String?
)
