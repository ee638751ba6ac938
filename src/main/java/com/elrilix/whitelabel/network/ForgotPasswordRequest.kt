package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * Request body for a password reset; the server mails the reset link to the user's address.
 */
data class ForgotPasswordRequest(
        @SerializedName("username") val username: String
)
