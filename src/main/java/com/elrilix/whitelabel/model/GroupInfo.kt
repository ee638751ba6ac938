package com.elrilix.whitelabel.model

/**
 * The repeatable group a form field belongs to; fields of one group are copied together as a set.
 */
data class GroupInfo(
    val id: Int,
    val name: String?
)
