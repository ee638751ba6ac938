/*
 * With a earlier than b, compareValues(b.date, a.date) is positive, so b is placed first.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * Arguments are swapped, so rows sort by date, newest first.
 */
class IssueRowDateDescendingComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (b as IssueRowMinimalViewModel).date, (a as IssueRowMinimalViewModel).date
    )
}
