/*
 * Captures an answer page at construction and returns that same instance from invoke; the put
 * results for the internal assignee rows are never read, so write counts are dropped.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Turns the internal assignee write result back into the answer page for the next step.
 */
class ReturnPageAfterAssignedInAssignee2Save(private val page: PagedList<Answer>): (PutResults<InAssignee2Answer>) -> PagedList<Answer> {
    override fun invoke(results: PutResults<InAssignee2Answer>): PagedList<Answer> {
        return page
    }
}
