package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ToolboxTopic
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Starts paging toolbox topics, given the newest topic already stored.
 */
internal class ToolboxTopicPagesFetch(private val manager: FetchDataManager,
                                      private val clsTopic: KClass<ToolboxTopic>,
                                      private val isTopicsUpdated: Ref.BooleanRef,
                                      private val subjectTopic: PublishSubject<String>)
    : (ToolboxTopic?) -> Observable<out Unit>
{
    /**
     * Paging resumes from the page number the manager has recorded for the topic class, not always
     * from the first page; the record is cleared when the round of pages ends (the fetch is
     * subscribed as the talks' fetch, so the talks' end would not clear it), and the next round asks
     * page 1.
     */
    override fun invoke(topic: ToolboxTopic?): Observable<out Unit> = manager.service.getAllPages(manager.getPageNumber(clsTopic),ToolboxTopicPageFetcher(manager, topic, isTopicsUpdated, clsTopic, subjectTopic))
        .doOnCompleted { manager.onDataLoaded(clsTopic) }
}
