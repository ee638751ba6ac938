/*
 * Orders values case-insensitively by comparing their default-locale uppercase forms; a non-String
 * argument throws ClassCastException.
 */
package com.elrilix.whitelabel.viewmodel

import java.util.Locale

class UpperCaseStringComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues(
        (a as String).uppercase(Locale.getDefault()), (b as String).uppercase(Locale.getDefault())
    )
}
