/*
 * Compares b's project name to a's, so "Beta" sorts ahead of "Alpha"; a non-row argument fails the
 * cast.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * Swapped arguments give project names in descending order.
 */
class IssueRowProjectNameDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as IssueRowMinimalViewModel).project.name, (a as IssueRowMinimalViewModel).project.name
    )
}
