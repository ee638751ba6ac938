/*
 * Runs for each fetched page of toolbox topics: it may set a shared flag, reports the total count
 * and page size to the fetch manager, then returns the database write of the page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTopic
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

/**
 * isTopicsUpdated is shared with the caller and is only ever set to true here, never cleared.
 */
class ToolboxTopicPageWriter(private val isTopicsUpdated: Ref.BooleanRef,
                             private val fetchDataManager: FetchDataManager,
                             private val clsTopic: KClass<ToolboxTopic>,
                             private val subjectTopic: PublishSubject<String>,
                             private val pageNumber: Int): (PagedList<ToolboxTopic>) -> Observable<out PagedList<ToolboxTopic>> {
    override fun invoke(p1: PagedList<ToolboxTopic>): Observable<out PagedList<ToolboxTopic>> {
        // A non-empty page with no next page means all topics have been received
        if (p1.count > 0 && p1.next == null)
            isTopicsUpdated.element = true
        // The flag is set before progress reporting and the write, so it is already true when the
        // write observable is subscribed.
        fetchDataManager.onFirstPageLoaded(clsTopic, p1.count, subjectTopic)
        fetchDataManager.onPageLoaded(clsTopic, pageNumber, p1.results.size)
        return fetchDataManager.dbWritePage(p1)
    }
}
