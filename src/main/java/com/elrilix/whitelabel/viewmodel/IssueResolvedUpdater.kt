/*
 * Syncs an issue's resolved time with its answer's state and saves the issue through the view
 * model's dbMetadata. A null issue gives an observable emitting null, so callers can chain either
 * way.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Issue
import com.pushtorefresh.storio.sqlite.operations.put.PutResult

import java.util.Date

import rx.Observable

internal class IssueResolvedUpdater(private val answer: Answer, private val viewModel: ObservationViewModel) :
    (Issue?) -> Observable<out PutResult?> {
    override fun invoke(it: Issue?): Observable<out PutResult?> {
        // Answers still awaiting follow-up or approval leave the issue unresolved
        return if (it != null) {
            // An existing resolvedAt is kept, so a re-save does not move it; only an unset one is
            // stamped with the current time.
            val status =
                if (answer.answer == AnswerValue.FOLLOW_UP_REQUIRED || answer.answer ==
                        AnswerValue.PENDING_APPROVE
                    || answer.answer == AnswerValue.PENDING_REVIEW
                ) null else it.resolvedAt ?: ISO8601Date(Date())
            // The issue is mutated in place before it is written.
            it.resolvedAt = status
            viewModel.dbMetadata.putAsObservable(it)
        } else {
            Observable.just(null)
        }
    }
}
