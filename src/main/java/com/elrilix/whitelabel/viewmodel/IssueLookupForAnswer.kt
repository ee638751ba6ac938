/*
 * After a put of party-observed answers, ignores the put results and switches to loading the Issue
 * linked to the captured answer from the model's db.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.db.IssueTable
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import rx.Observable

private class IssueLookupForAnswer(val answer: Answer, val model: ObservationViewModel) : (PutResults<PartyObservedAnswer>) -> Observable<out Issue?> {
    /**
     * An answer with no id yields a single null item instead of a database query.
     */
    override fun invoke(results: PutResults<PartyObservedAnswer>): Observable<out Issue?> =
            if (answer.id != null) model.db.getOneAsObservable(Issue::class.java, IssueTable.answerQuery(answer.id!!))
            else Observable.just(null)
}
