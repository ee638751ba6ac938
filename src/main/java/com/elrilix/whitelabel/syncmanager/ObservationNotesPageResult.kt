/*
 * Turns the result of the note put back into the saved observation page, so the chain keeps
 * carrying the page; the put results are ignored.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.PagedList
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class ObservationNotesPageResult(private val page: PagedList<Observation>) : (PutResults<ObservationNote>) -> PagedList<Observation> {
    override fun invoke(results: PutResults<ObservationNote>): PagedList<Observation> {
        return page
    }
}
