/*
 * Rx step run after a PartyObservedAnswer is posted: it writes the locally saved
 * PartyObservedAnswer back through PostDataManager.update, with the server's id and updatedAt, and
 * returns that update's Observable.
 */
package com.elrilix.whitelabel.syncmanager

import android.util.Log
import com.elrilix.whitelabel.model.PartyObservedAnswer
import rx.Observable

internal class AttachPartyObservedToAnswerFunction(val savedPartyObservedAnswer: PartyObservedAnswer, val manager: PostDataManager) :
        Function1<PartyObservedAnswer, Observable<out PartyObservedAnswer>> {
    override fun invoke(answer: PartyObservedAnswer): Observable<out PartyObservedAnswer> {
        // The log shows the saved local object, not the server response.
        Log.d("PostManager", "attached Party Observed to partyObservedAnswer = $savedPartyObservedAnswer")
        // Store the id of the created object.
        return manager.update(savedPartyObservedAnswer, PartyObservedAnswer::class.java, answer.id, answer.updatedAt)
    }
}
