package com.elrilix.whitelabel.model

/**
 * A video attached to a news item.
 */
data class NewsVideo(
    val url: String
)
