/*
 * Copies the server's partyObserved onto the locally saved PartyObservedAnswer and stores it
 * through PostDataManager.update with the server id and updatedAt.
 */
package com.elrilix.whitelabel.syncmanager

import android.util.Log
import com.elrilix.whitelabel.model.PartyObservedAnswer
import rx.Observable

internal class PostPartyObservedFunction(private val savedPartyObservedAnswer: PartyObservedAnswer, val manager: PostDataManager) :
        Function1<PartyObservedAnswer, Observable<out PartyObservedAnswer>> {
    override fun invoke(answer: PartyObservedAnswer): Observable<out PartyObservedAnswer> {
        // This changes the saved instance in place before the update, so any other reference to it
        // sees the new value.
        savedPartyObservedAnswer.partyObserved = answer.partyObserved
        Log.d("PostManager", "attached reated Party Observed to partyObservedAnswer = $savedPartyObservedAnswer")
        // Store the id of the created object.
        return manager.update(savedPartyObservedAnswer, PartyObservedAnswer::class.java, answer.id, answer.updatedAt)
    }
}
