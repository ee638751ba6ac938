/*
 * Describes the body of an observation sent to the server, which Gson writes as JSON using the
 * @SerializedName keys where they are given. Location values and dates may be null, and the lists
 * and flags fall back to empty or fixed defaults.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.QuestionToCategories
import com.google.gson.annotations.SerializedName

/**
 * Only annotated properties change their key: lng is written as lon, while lat keeps its own name.
 */
data class POSTObservation(
    val project: Long,
    val client: Long,
    val application: Long,
    @SerializedName("client_object_key") val clientObjectKey: String,
    val lat: Double?,
    @SerializedName("lon") val lng: Double?,
    @SerializedName("location_radius") val locationRadius: Double?,
    @SerializedName("location_age") val locationAge: Double?,
    val questions: List<QuestionToCategories>,
    val signatures: List<Long> = emptyList(),
    val synchronised: Boolean = false,
    @SerializedName("date_created") val dateCreated: ISO8601Date?,
    @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = mutableMapOf(),
    @SerializedName("title") var title: String?,
    @SerializedName("date_performed") val datePerformed: ISO8601Date?,
    @SerializedName("categories") var categories: List<Long> = emptyList(),
    @SerializedName("is_active") val isActive: Boolean = true
)
