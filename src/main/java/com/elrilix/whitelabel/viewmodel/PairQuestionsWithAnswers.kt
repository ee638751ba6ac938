/*
 * Extends each issue and answer pair with the question whose id equals the answer's
 * externalQuestionId, keeping pair order. The question is null when none matches, and
 * BuildIssueRows skips such triples.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Question

internal class PairQuestionsWithAnswers(private val issueAnswers: List<Pair<Issue, MinimalAnswer>>) : (List<Question>) -> List<Triple<Issue,MinimalAnswer,Question?>>{
    override fun invoke(questions: List<Question>): List<Triple<Issue, MinimalAnswer, Question?>> {
        return issueAnswers.map { ia ->
            Triple(ia.first,ia.second,
                questions.firstOrNull{
                        ia.second.externalQuestionId == it.id
                })
        }
    }

}
