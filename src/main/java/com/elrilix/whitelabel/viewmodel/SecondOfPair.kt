/*
 * Returns the second component of an Int pair and ignores the first.
 */
package com.elrilix.whitelabel.viewmodel

private object SecondOfPair : (Pair<Int, Int>) -> Int {
    override fun invoke(pair: Pair<Int, Int>): Int {
        return pair.second
    }
}
