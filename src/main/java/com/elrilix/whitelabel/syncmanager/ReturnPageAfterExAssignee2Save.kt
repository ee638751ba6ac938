/*
 * Passes the same answer page on after ExAssignee2Answer rows are stored, so a reactive chain
 * continues with that page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

class ReturnPageAfterExAssignee2Save(val page: PagedList<Answer>) : (PutResults<ExAssignee2Answer>) -> PagedList<Answer>{

    /**
     * The put results are ignored, so whatever they hold never changes the returned page.
     */
    override fun invoke(t: PutResults<ExAssignee2Answer>): PagedList<Answer> {
        return page
    }
}
