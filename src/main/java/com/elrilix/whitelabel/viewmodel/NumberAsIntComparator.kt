/*
 * Compares by Int value, so 2.9 and 2.1 compare equal, and a non-Number element throws
 * ClassCastException.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * Elements must be Numbers; values are truncated to Int before comparing.
 */
class NumberAsIntComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as Number).toInt(), (b as Number).toInt()
    )
}
