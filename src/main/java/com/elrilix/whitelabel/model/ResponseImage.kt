/*
 * Gson-mapped image record with a URL, optional coordinates, location radius and age, visibility
 * and deletion flags, and a creation date; every field is nullable, so a missing JSON key leaves
 * that field null.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class ResponseImage(
    val id: Long?,

    @SerializedName("image")
    val url: String?,

    var lat: Double?,

    @SerializedName("is_visible")
    var isVisible: Boolean?,

    @SerializedName("deleted")
    var isDeleted: Boolean?,

    @SerializedName("lon")
    var lng: Double?,

    @SerializedName("location_radius")
    var locationRadius: Double?,

    @SerializedName("location_age")
    var locationAge: Double?,

    @SerializedName("date_created")
    var createdDate: ISO8601Date?
)
