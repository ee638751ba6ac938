package com.elrilix.whitelabel.viewmodel

/**
 * A project offered by the batch-reporting project filter.
 */
data class ProjectNameId(val name: String, val id: Long)
