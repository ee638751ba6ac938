/*
 * Pushes x to the front and drops the old second: (3, 1) with 5 gives (5, 3).
 */
package com.elrilix.whitelabel.viewmodel

private object PairRotation : (Pair<Int, Int>, Int) -> Pair<Int, Int> {
    override fun invoke(pair: Pair<Int, Int>, x: Int): Pair<Int, Int> {
        return Pair(x, pair.first)
    }
}
