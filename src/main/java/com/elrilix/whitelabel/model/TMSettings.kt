package com.elrilix.whitelabel.model

/**
 * Time and material ticket settings of the client: the markup applied to ticket totals.
 */
data class TMSettings(
    val markup: Float?
)
