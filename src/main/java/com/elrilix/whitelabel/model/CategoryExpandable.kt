/*
 * Wraps a Category with a mutable expanded flag, taking the header id and name from the category.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.SectionContract

data class CategoryExpandable(
    val category: Category,
    var expanded: Boolean
) : SectionContract {
    override fun headerId(): Long = category.headerId()

    override fun headerName() = category.name

    override fun isExpanded() = expanded
}
