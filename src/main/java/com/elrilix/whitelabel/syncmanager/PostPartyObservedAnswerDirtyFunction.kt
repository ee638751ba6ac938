/*
 * Reacts to a posted PartyObservedAnswer by marking its parent Answer dirty through
 * PostDataManager.markObjectDirty, and emits that write's PutResult instead of the answer.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import rx.Observable

internal class PostPartyObservedAnswerDirtyFunction(private val manager: PostDataManager, private val savedPartyObservedAnswer: PartyObservedAnswer) :
        Function1<PartyObservedAnswer, Observable<out PutResult>> {
    override fun invoke(answer: PartyObservedAnswer): Observable<out PutResult> {
        // The id is taken from the saved object, not the response; a null answerId throws here.
        val answerId = savedPartyObservedAnswer.answerId!!
        // Mark the parent answer dirty.
        return manager.markObjectDirty(answerId, Answer::class.java, AnswerTable)
    }
}
