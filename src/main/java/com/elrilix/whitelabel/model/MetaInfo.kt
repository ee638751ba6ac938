package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Who changed one field of a model and when (server-aligned ISO-8601 time); kept per field name in
 * the "fieldmeta" map.
 */
data class MetaInfo(
    @SerializedName("user") val userId: Long?,
    @SerializedName("time") var updateTime: String
)
