/*
 * Pairs each answer with the issue whose externalAnswerId equals the answer's id, keeping answer
 * order.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer

internal class PairIssuesWithAnswers(private val issues: List<Issue>) : (List<MinimalAnswer>) -> List<Pair<Issue,MinimalAnswer>> {
    override fun invoke(answers: List<MinimalAnswer>): List<Pair<Issue, MinimalAnswer>> {
        // first throws NoSuchElementException when no issue matches, which fails the whole
        // mapping.
        return answers.map { ans ->
            Pair(issues.first { it.externalAnswerId == ans.id },ans)
        }
    }

}
