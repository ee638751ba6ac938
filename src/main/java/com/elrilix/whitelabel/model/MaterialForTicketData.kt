/*
 * Immutable record of a material's description, fractional number and integer rate.
 */
package com.elrilix.whitelabel.model

data class MaterialForTicketData(
    val description: String,
    val number: Float,
    val rate: Int
)
