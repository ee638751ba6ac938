/*
 * Runs as a map step on each loaded page of time card notes: it reports the page size to the fetch
 * manager and adds every note text to a set shared across pages.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TimeCardNote
import kotlin.reflect.KClass

class TimeCardNotePageHandler(val fetchDataManager: FetchDataManager,
                              val cls: KClass<TimeCardNote>,
                              val pageNumber: Int,
                              val setOfPrompts: MutableSet<String>) : (PagedList<TimeCardNote>) -> PagedList<TimeCardNote>{
    override fun invoke(p1: PagedList<TimeCardNote>): PagedList<TimeCardNote> {

        p1?.let {
            fetchDataManager.onPageLoaded(cls, pageNumber, it.results.size)
            //Collect new prompts
            it.results.forEach { tcn -> tcn.note?.let { setOfPrompts.add(it) } }
        }
        // The page is returned unchanged, so downstream subscribers get the same results the
        // service returned.
        return p1
    }

}
