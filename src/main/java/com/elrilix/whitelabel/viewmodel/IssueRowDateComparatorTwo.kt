/*
 * Rows with equal dates compare as 0, and a non-row argument fails at the cast.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * Ascending date order; same comparison as IssueRowDateComparator.
 */
class IssueRowDateComparatorTwo<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as IssueRowMinimalViewModel).date, (b as IssueRowMinimalViewModel).date
    )
}
