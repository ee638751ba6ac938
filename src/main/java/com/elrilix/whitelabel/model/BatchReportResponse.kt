package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The stored batch report; its client key makes the share link.
 */
data class BatchReportResponse(
    @SerializedName("client_object_key") val clientObjectKey: String?
)
