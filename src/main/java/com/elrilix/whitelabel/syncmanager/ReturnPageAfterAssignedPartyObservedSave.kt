/*
 * Used after party observed rows are put: invoke returns the captured answer page as it is, so any
 * number of calls all emit the one page instance.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Turns the party observed write result back into the answer page for the next step.
 */
class ReturnPageAfterAssignedPartyObservedSave(private val page: PagedList<Answer>): (PutResults<PartyObservedAnswer>) -> PagedList<Answer> {
    override fun invoke(results: PutResults<PartyObservedAnswer>): PagedList<Answer> {
        return page
    }
}
