package com.elrilix.whitelabel.model

/**
 * One page of a list endpoint: count is the total number of results, next the URL of the next
 * page, null on the last one.
 */
data class PagedList<T>(
    val count: Int,
    val next: String?,
    val results: List<T>
)
