package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

/**
 * Request body that creates a report of a form on a project; its fields are sent separately as
 * report fields once the report has its server id.
 */
data class POSTReport(
        @SerializedName("project") val externalProjectId: Long?,
        @SerializedName("form") val externalFormId: Long?,
        @SerializedName("user") val userId: Long,
        @SerializedName("application") val application: Long,
        @SerializedName("client_object_key") val clientObjectKey: String?,
        val lat: Double?,
        @SerializedName("lon") val lng: Double?,
        @SerializedName("location_radius") val locationRadius: Double?,
        @SerializedName("location_age") val locationAge: Double?,
        val synchronised: Boolean?,
        @SerializedName("date_created") val dateCreated: ISO8601Date?,
        @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = mutableMapOf()
)
