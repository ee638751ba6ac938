package com.elrilix.whitelabel.viewmodel

/**
 * Swapped arguments give project names in descending order.
 */
class LoadData20SortedByDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as IssueRowMinimalViewModel).project.name, (a as IssueRowMinimalViewModel).project.name
    )
}
