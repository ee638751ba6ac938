/*
 * Only the first value is checked: (2, -1) passes, while (-1, 2) fails.
 */
package com.elrilix.whitelabel.controller

import android.util.Pair

/**
 * Passes pairs whose newest value is zero or more.
 */
internal object ExpandedPositionFilter : (Pair<Int, Int>) -> Boolean {
    override fun invoke(pair: Pair<Int, Int>): Boolean {
        return pair.first >= 0
    }
}
