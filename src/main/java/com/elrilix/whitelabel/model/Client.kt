/*
 * Client record read from JSON, whose object key and report settings are nullable.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class Client(
    val id: Long,
    val company: Company,
    @SerializedName(value = "client_object_key") val clientObjectKey: String?,
    @SerializedName(value = "report_settings") val clientSettings: ClientSettings?
)
