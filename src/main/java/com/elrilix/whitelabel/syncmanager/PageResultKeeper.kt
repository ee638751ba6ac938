/*
 * Maps the result of a note write back to the answer page it came from, so a flatMap chain carries
 * on with that page instead of the PutResults.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

class PageResultKeeper(private val page: PagedList<Answer>) : (PutResults<Note>) -> PagedList<Answer> {
    override fun invoke(p: PutResults<Note>) = page
}
