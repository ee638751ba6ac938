package com.elrilix.whitelabel.model

/**
 * An Activity as edited on screen, with its cost code resolved.
 */
data class ActivityToShow(
    val id: Long?,
    var costcode: CostCode?,
    val timeCard: Long?,
    var duration: Float?
)
