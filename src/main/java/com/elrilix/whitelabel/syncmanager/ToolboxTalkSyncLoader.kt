/*
 * Starts the toolbox sync from the newest local talk: it records that talk's update time in a
 * shared reference, fetches one page of talks newer than it, then switches the stream to the
 * newest local topic.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class ToolboxTalkSyncLoader(private val fetchTalksInitialUpdatedAt: Ref.ObjectRef<ISO8601Date?>,
                            private val fetchDataManager: FetchDataManager,
                            private val clsTalk: KClass<ToolboxTalk>,
                            private val subjectTalk: PublishSubject<String>) : (ToolboxTalk?) -> Observable<out ToolboxTopic>{
    override fun invoke(newest: ToolboxTalk?): Observable<out ToolboxTopic> {
        // This is written before the request is built, so the caller can read it from the
        // reference; it is null when no local talk exists.
        fetchTalksInitialUpdatedAt.element = newest?.updatedAt
        return fetchDataManager.service
                .getToolboxTalks(1, 200, newest?.updatedAt)
                .takeWhile(ToolboxTalkHasUserCheck(fetchDataManager)).flatMap(ToolboxTalkToTopicLoader(fetchDataManager, clsTalk, subjectTalk))
    }

}
