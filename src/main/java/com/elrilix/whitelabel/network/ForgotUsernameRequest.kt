package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Request body for a forgotten username; the server mails the username to this address.
 */
data class ForgotUsernameRequest(
        @SerializedName("email") val email: String
)
