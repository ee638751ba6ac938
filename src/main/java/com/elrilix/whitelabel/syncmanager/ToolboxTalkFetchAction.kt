/*
 * Starts a paged fetch of toolbox talks from page 1. The updated-since time is the earlier of a
 * given talk's updatedAt and a shared initial time held in a Ref, which is read again on every
 * call.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ToolboxTalk
import kotlin.Unit
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass
import rx.Observable

internal class ToolboxTalkFetchAction(
    private val fetchTalksInitialUpdatedAt: Ref.ObjectRef<ISO8601Date?>,
    private val manager: FetchDataManager,
    private val clsTalk: KClass<ToolboxTalk>
) :
    (ToolboxTalk?) -> Observable<out Unit> {
    override fun invoke(talk: ToolboxTalk?): Observable<out Unit> {
        // Use the earlier of the talk's and the initial update time
        val concurrentUpdatedAt = talk?.updatedAt?.let { score ->
            fetchTalksInitialUpdatedAt.element?.let {
                // Times compare by their time values. With an initial time of 1000 and a talk time
                // of 2000, 1000 is used. With no talk, or a talk without updatedAt, the initial
                // time is used as is. A null initial time gives null even when the talk has a
                // time.
                if (it.time < score.time) {
                    it
                } else score
            } ?: fetchTalksInitialUpdatedAt.element
        } ?: fetchTalksInitialUpdatedAt.element
        return manager.service.getAllPages<ToolboxTalk>(
            initialPage = 1,
            requestFactory = ToolboxTalkPagesFetch(
                manager,
                concurrentUpdatedAt,
                clsTalk
            )
        )

    }
}
