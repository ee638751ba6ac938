/*
 * Turns a fetched page of toolbox talks into a lookup of the newest stored toolbox topic, after
 * reporting the page's total talk count to the fetch manager.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ToolboxTopicTable
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class ToolboxTalkToTopicLoader(private val fetchDataManager: FetchDataManager,
                               private val clsTalk: KClass<ToolboxTalk>,
                               private val subjectTalk: PublishSubject<String>) : (PagedList<ToolboxTalk>) -> Observable<out ToolboxTopic>{
    override fun invoke(p1: PagedList<ToolboxTalk>): Observable<out ToolboxTopic> {
        // Only the page's count is used; the talks in p1.results are neither stored nor passed on
        // here.
        fetchDataManager.onFirstPageLoaded(clsTalk, p1.count, subjectTalk)
        // The stream's value changes from talks to the single topic matched by NEWEST_QUERY in the
        // local database.
        return fetchDataManager.db.getOneAsObservable(ToolboxTopic::class.java, ToolboxTopicTable.NEWEST_QUERY)
    }
}
