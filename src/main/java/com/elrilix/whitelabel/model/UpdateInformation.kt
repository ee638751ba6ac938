package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The answer of update/: when forceUpdate is set the app asks the user to install the new version,
 * with the server's title and message if it sends them.
 */
data class UpdateInformation(
    @SerializedName("force_update") val forceUpdate: Boolean = false,
    val title: String? = null,
    val message: String? = null
)
