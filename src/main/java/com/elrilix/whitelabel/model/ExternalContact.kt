/*
 * A plain data holder whose primary fields all have defaults, plus two name-only constructors.
 * Both of those put the name in firstName and an empty lastName, and leave id, updatedAt and
 * client null.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The outside person who wrote an entry through a shared link, or who signed for a photo; sent by
 * the server under "external_contact" and stored as JSON in the EXTERNAL_CONTACT columns.
 */
data class ExternalContact(
    val id: Long? = null,
    @SerializedName("date_updated") val updatedAt: ISO8601Date? = null,
    val client: Long? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    val email: String? = null,
    @SerializedName("company_name") val company: String? = null
) {
    // A contact known only by the name printed under a signature: the name stands in the first name
    constructor(name: String?, email: String?, companyName: String? = null) :
            this(firstName = name, lastName = "", email = email, company = companyName)

    /**
     * A call with exactly two arguments resolves here rather than to the email constructor,
     * because Kotlin prefers the overload that needs no defaults, so email stays null.
     */
    constructor(name: String?, company: String?) : this(firstName = name, lastName = "", company = company)
}
