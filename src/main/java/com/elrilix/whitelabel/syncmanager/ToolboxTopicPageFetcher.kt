/*
 * Fetches one page of toolbox topics from the service, passing the page number, 200 and the
 * updated time of the given newest topic, or null if there is none. Each page must pass
 * ToolboxTopicHasUserCheck and then goes to ToolboxTopicPageWriter with the shared updated flag,
 * the subject and this page number.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTopic
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class ToolboxTopicPageFetcher(private val manager: FetchDataManager,
                                       private val newest: ToolboxTopic?,
                                       private val isTopicsUpdated: Ref.BooleanRef,
                                       private val clsTopic: KClass<ToolboxTopic>,
                                       private val subjectTopic: PublishSubject<String>)
    : (Int) -> Observable<PagedList<ToolboxTopic>>
{
    override fun invoke(pageNumber: Int): Observable<PagedList<ToolboxTopic>>
    {
        // takeWhile ends the stream at the first page the check rejects, so neither that page nor
        // any later one reaches the writer.
        return manager.service.getToolboxTopics(pageNumber, 200, newest?.updatedAt)
                             .takeWhile(ToolboxTopicHasUserCheck(manager))
                             .flatMap(ToolboxTopicPageWriter(isTopicsUpdated, manager,clsTopic, subjectTopic, pageNumber))
    }
}
