package com.elrilix.whitelabel.viewmodel

/**
 * A party observed on one observation (id), offered by the batch-finalize party filter.
 */
data class PartyNameId(val name: String, val id: Long, var selected: Boolean)
