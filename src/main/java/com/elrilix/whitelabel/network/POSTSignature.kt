/*
 * Holds a signature as posted to the server, with Gson keys set by @SerializedName; the image and
 * the user are sent as numeric ids.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

/**
 * id is nullable and has no annotation, so it is sent under the key id.
 */
data class POSTSignature(
    val id: Long?,
    @SerializedName("printed_name") val name: String,
    @SerializedName("company_name") val company_name: String?,
    @SerializedName("image") val externalImageId: Long,
    @SerializedName("deleted") val isDeleted: Boolean?,
    @SerializedName("user") val userId: Long,
    @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = mutableMapOf()
)
