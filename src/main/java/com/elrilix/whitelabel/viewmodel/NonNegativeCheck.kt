/*
 * Predicate that is true for zero and positive values, false for negatives.
 */
package com.elrilix.whitelabel.viewmodel

private object NonNegativeCheck : (Int) -> Boolean {
    override fun invoke(value: Int): Boolean {
        return value >= 0
    }
}
