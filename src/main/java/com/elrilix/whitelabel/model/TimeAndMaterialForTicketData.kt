/*
 * Holds a labor entry for a ticket with a number, a rate and optional hours.
 */
package com.elrilix.whitelabel.model

data class TimeAndMaterialForTicketData(
    val labor: String,
    val number: Float,
    val hours: Float?,
    val rate: Float
) {

}
