/*
 * Immutable header row for a sectioned list that answers SectionContract from its fields. isHeader
 * is always true, and throughPosition returns headerIndex, not position.
 */
package com.elrilix.whitelabel.util

data class HeaderData(
    val position: Int,
    val headerIndex: Int,
    val expanded: Boolean,
    val id: Long,
    val name: String?
) : SectionContract {
    override fun headerId(): Long {
        return id
    }

    override fun headerName(): String? {
        return name
    }

    override fun isExpanded(): Boolean {
        return expanded
    }

    override fun throughPosition(): Int {
        return headerIndex
    }

    override fun isHeader(): Boolean {
        return true
    }
}
