package com.elrilix.whitelabel.model

/**
 * The answer to a create request: the server id of the new object.
 */
data class PostResponse(
    val id: Long?
)
