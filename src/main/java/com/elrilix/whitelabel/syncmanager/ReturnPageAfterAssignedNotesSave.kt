/*
 * A single-method mapper: invoke ignores the note put results and returns the answer page given to
 * the constructor, the same object on every call.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

/**
 * Turns the note write result back into the answer page so the next step gets answers, not put
 * results.
 */
class ReturnPageAfterAssignedNotesSave(private val page: PagedList<Answer>): (PutResults<Note>) -> PagedList<Answer> {
    override fun invoke(results: PutResults<Note>): PagedList<Answer> {
        return page
    }
}
