package com.elrilix.whitelabel.model

/**
 * An image attached to a news item.
 */
data class NewsImage(
    val url: String
)
