/*
 * A predicate over page numbers: any number, zero included, passes, and only null fails.
 */
package com.elrilix.whitelabel.network

/**
 * True while there is a page left to request, and false once paging has ended.
 */
internal object HasPageToRequest : (Int?) -> Boolean {
    override fun invoke(p1: Int?): Boolean = p1 != null
}
