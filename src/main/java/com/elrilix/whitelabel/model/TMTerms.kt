package com.elrilix.whitelabel.model

/**
 * One term printed on time and material tickets.
 */
data class TMTerms(
    val text: String?
)
