/*
 * A generic mapper whose invoke returns the page it was built with, behaving exactly like
 * ReturnPageAfterWrite.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Same as the page writer mapper: drops the put results and hands back the captured page
 * unchanged.
 */
class ReturnReportPageAfterWrite<T>(private val list: PagedList<T>): (PutResults<T>) -> PagedList<T> {
    override fun invoke(results: PutResults<T>): PagedList<T> {
        return list
    }
}
