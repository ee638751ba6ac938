/*
 * Reacts to a selection change on a question card. When an item becomes selected, it logs an
 * analytics event with the question's category id. On every change, selected or not, it refreshes
 * the card's party-observed hint.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.observation.QuestionCardViewModel

internal class SetViewModelSelectionListener(
        private val rootViewModel: ObservationViewModel,
        private val viewModel: QuestionCardViewModel,
        private val questionCardView: QuestionCardView
) : Function3<Int, View, Boolean, Unit> {
    override fun invoke(position: Int, view: View, selected: Boolean) {
        if (selected){
            rootViewModel.analytics.eventObservationPoQuestionSelects(viewModel.questionAnswer.answer.categoryId.toString())
        }
        questionCardView.updateHintForContainerPartyObserved()
    }
}
