/*
 * Compares project.name, and String order is case-sensitive, so for example "Zeta" sorts before
 * "alpha".
 */
package com.elrilix.whitelabel.viewmodel

/**
 * Sorts rows by project name ascending, using natural String order.
 */
class IssueRowProjectNameComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as IssueRowMinimalViewModel).project.name, (b as IssueRowMinimalViewModel).project.name
    )
}
