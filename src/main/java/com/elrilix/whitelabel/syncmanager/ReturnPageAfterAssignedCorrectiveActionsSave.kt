/*
 * Holds one answer page and returns it unchanged from invoke, whatever the corrective action put
 * reported, so a map step after the write emits the page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Turns the corrective action write result back into the answer page so the chain keeps working on
 * answers.
 */
class ReturnPageAfterAssignedCorrectiveActionsSave(private val page: PagedList<Answer>): (PutResults<CorrectiveAction>) -> PagedList<Answer> {
    override fun invoke(results: PutResults<CorrectiveAction>): PagedList<Answer> {
        return page
    }
}
