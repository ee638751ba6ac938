/*
 * Generic over the row type, so the page and the put results share T; invoke returns the captured
 * page, the same instance on each call.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Maps a finished database write back to the page that was written, so a chain can keep passing
 * the page on; the put results are ignored.
 */
class ReturnPageAfterWrite<T>(private val list: PagedList<T>): (PutResults<T>) -> PagedList<T> {
    override fun invoke(results: PutResults<T>): PagedList<T> {
        return list
    }
}
