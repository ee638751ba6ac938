package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Asks the server to send a report's alerts; created tells whether the report is new or updated.
 */
data class ReportAlert(
        @SerializedName("created") val created: Boolean
)
