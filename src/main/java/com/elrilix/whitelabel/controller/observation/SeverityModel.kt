package com.elrilix.whitelabel.controller.observation

/**
 * One entry of the severity spinner: the stored severity value (1 low .. 3 high), its label from
 * the config and the colour it is shown in.
 */
data class SeverityModel(val value: Int, val title: String, val color: Int)
