/*
 * Applied to observations, turns the issue, answer and question triples given at construction into
 * issue row view models, skipping triples without a question.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question

internal class BuildIssueRows(private val issueAnswerQuestions: List<Triple<Issue,MinimalAnswer,Question?>>) : (List<Observation>) -> List<IssueRowMinimalViewModel>{
    // Rows without a matching, non-deleted observation are dropped.
    override fun invoke(observations: List<Observation>): List<IssueRowMinimalViewModel> = issueAnswerQuestions.filter{ it.third != null }.mapNotNull{iaq ->
        val obs = observations.firstOrNull { it.deleted != true && ((iaq.second.externalObservationId != null && it.id == iaq.second.externalObservationId) || it._id == iaq.second.observationId) }
        // The !! relies on the null-question filter above.
        obs?.let { IssueRowMinimalViewModel(iaq.first, iaq.second, iaq.third!!,it.project,it.user?.id) }
    }

}
