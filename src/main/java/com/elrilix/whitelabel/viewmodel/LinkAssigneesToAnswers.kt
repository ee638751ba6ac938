/*
 * Runs LinkAssigneeToMinimalAnswersUseCase on the view model's db for the given answers, then
 * returns that same list instance.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.domain.assign.LinkAssigneeToMinimalAnswersUseCase
import com.elrilix.whitelabel.model.MinimalAnswer

internal class LinkAssigneesToAnswers(private val viewModel: OpenIssuesViewModel) : (List<MinimalAnswer>) -> List<MinimalAnswer>{
    override fun invoke(answerList: List<MinimalAnswer>): List<MinimalAnswer> {
        LinkAssigneeToMinimalAnswersUseCase(viewModel.db,answerList).run()
        return answerList
    }

}
