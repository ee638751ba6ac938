/*
 * Gives each talk's signatures the toolbox-talk owner type and the talk's local _id. It then
 * writes the signatures of the whole page in one batch and emits the page it was given.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.ToolboxTalk
import rx.Observable

internal class TalkSignaturesWriter(private val manager: FetchDataManager) : (PagedList<ToolboxTalk>) -> Observable<out PagedList<ToolboxTalk>>
{
    override fun invoke(page: PagedList<ToolboxTalk>): Observable<out PagedList<ToolboxTalk>>
    {
        // Signatures are changed in place, so the talks in the emitted page hold the tagged
        // objects.
        return manager.db
                      .putListAsObservable(page.results
                                               .map { talk -> talk.signatures.forEach { it.ownerType = SignatureOwnerType.TOOLBOX_TALK; it.ownerId = talk._id } ; talk.signatures }
                                               .flatMap { it }
                                          )
                      .map(TalkSignaturesWritten(page))
    }
}
