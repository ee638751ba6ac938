package com.elrilix.whitelabel.model.deep_link

import com.google.gson.annotations.SerializedName

/**
 * What the server says about a shared form link: a message to show, an outside URL to open, or the
 * form and project to open when the link is active.
 */
data class ExternalFormDeepLink(
    val message: String?,
    @SerializedName("external_url") val externalUrl: String?,
    @SerializedName("is_active") val isActive: Boolean,
    @SerializedName("form") val formId: Long,
    @SerializedName("project") val projectId: Long
)
