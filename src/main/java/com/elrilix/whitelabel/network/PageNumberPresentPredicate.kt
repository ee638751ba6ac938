/*
 * Returns true for every number, zero and negatives included, and false only for null.
 */
package com.elrilix.whitelabel.network

/**
 * Keeps the stream going only while the page number is not null.
 */
internal object PageNumberPresentPredicate : (Int?) -> Boolean {
    override fun invoke(p1: Int?): Boolean = p1 != null
}
