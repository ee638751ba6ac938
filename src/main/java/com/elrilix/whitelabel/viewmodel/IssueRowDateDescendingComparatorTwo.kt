/*
 * Both arguments must be IssueRowMinimalViewModel or the cast throws ClassCastException; equal
 * dates give 0.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * Swapped arguments put later dates first.
 */
class IssueRowDateDescendingComparatorTwo<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as IssueRowMinimalViewModel).date, (a as IssueRowMinimalViewModel).date
    )
}
