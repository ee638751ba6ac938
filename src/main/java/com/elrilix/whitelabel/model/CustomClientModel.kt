package com.elrilix.whitelabel.model

/**
 * The client a news item belongs to; news without a client is app-wide news.
 */
data class CustomClientModel(
    val id: Long?
)
