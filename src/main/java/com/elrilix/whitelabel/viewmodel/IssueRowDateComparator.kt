/*
 * Casts both arguments to IssueRowMinimalViewModel and compares their dates; equal dates give 0,
 * so a stable sort keeps their input order.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * Orders rows by date ascending; non-row elements throw ClassCastException.
 */
class IssueRowDateComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as IssueRowMinimalViewModel).date, (b as IssueRowMinimalViewModel).date
    )
}
