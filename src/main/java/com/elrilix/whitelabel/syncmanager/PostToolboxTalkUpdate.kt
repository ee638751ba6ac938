package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ToolboxTalk
import rx.Observable
import rx.functions.Func1

internal class PostToolboxTalkUpdate(
    private val manager: PostDataManager,
    private val talk: ToolboxTalk
) : Func1<ToolboxTalk, Observable<out ToolboxTalk>> {
    override fun call(response: ToolboxTalk): Observable<out ToolboxTalk> {
        // The response body is not stored; only its id and timestamp reach update.
        return manager.update(talk, ToolboxTalk::class.java, response.id, response.updatedAt)
    }
}
