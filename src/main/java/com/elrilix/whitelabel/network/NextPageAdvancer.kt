/*
 * Writes the next page number, or null, into the subject shared with NextPageRepeatHandler, which
 * reads it to decide whether and which page comes next.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.PagedList
import rx.subjects.BehaviorSubject

/**
 * Moves paging on after each received page.
 */
internal class NextPageAdvancer(private val pageSubject: BehaviorSubject<Int?>) : (PagedList<*>) -> Unit {
    override fun invoke(p1: PagedList<*>) {
        // A null next link ends paging. Otherwise the next number is the current value plus one,
        // e.g. 3 after 2. The subject must already hold a value.
        val page = if (p1.next == null) null else pageSubject.value!! + 1

        // Subscribers of the subject see null once, right after the last page.
        pageSubject.onNext(page)
    }
}
