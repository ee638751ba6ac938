package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Same as the page writer mapper: drops the put results and hands back the captured page
 * unchanged.
 */
class FetchDataManagerDbWriteReportPage2(private val list: PagedList<*>): (PutResults<*>) -> PagedList<*> {
    override fun invoke(results: PutResults<*>): PagedList<*> {
        return list
    }
}
