/*
 * Scan step for a position stream; a pair's second value always holds the position emitted before
 * its first.
 */
package com.elrilix.whitelabel.controller

import android.util.Pair

/**
 * Keeps the last two values: for (5, 3) and 7 it yields (7, 5).
 */
internal object ExpandedPositionPairAccumulator : (Pair<Int, Int>, Int) -> Pair<Int, Int> {
    override fun invoke(previous: Pair<Int, Int>, current: Int): Pair<Int, Int> {
        return Pair(current, previous.first)
    }
}
