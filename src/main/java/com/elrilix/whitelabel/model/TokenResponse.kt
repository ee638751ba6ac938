package com.elrilix.whitelabel.model

/**
 * The answer of api-token-auth/: the token sent with every later request.
 */
data class TokenResponse(
    val token: String
)
