/*
 * Builds the chain for one page of toolbox talks. It requests that page with the updated-since
 * time, then saves the talks, their photos, notes, signatures and signature images in that order,
 * each step emitting the page onward.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk
import kotlin.reflect.KClass
import rx.Observable

internal class ToolboxTalkPagesFetch(private val manager: FetchDataManager, private val concurrentUpdatedAtValue: ISO8601Date?, private val clsTalk: KClass<ToolboxTalk>) : (Int) -> Observable<PagedList<ToolboxTalk>> {
    override fun invoke(first: Int): Observable<PagedList<ToolboxTalk>> {
        return manager.service.getToolboxTalks(
            first,
            200,
            concurrentUpdatedAtValue
        )
            .takeWhile(HasUserFilter(manager))
            .flatMap(TalkPageSaver(manager, clsTalk, first))
            .flatMap(TalkPhotosWriter(manager))
            .flatMap(TalkNotesWriter(manager))
            .flatMap(TalkSignaturesWriter(manager))
            .flatMap(ToolboxTalkImageSaver(manager))
    }
}
