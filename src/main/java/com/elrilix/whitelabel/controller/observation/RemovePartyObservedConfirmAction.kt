/*
 * Runs when removal of a party observed entry is confirmed. It sends the removal analytics event,
 * removes the entry at the stored position from the card's view model, then refreshes which
 * suggestions show as checked.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class RemovePartyObservedConfirmAction(
    private val rootViewModel: ObservationViewModel,
    private val view: QuestionCardView,
    private val position: Int) : () -> Unit {
    override fun invoke() {
        // Runs only after the user taps OK in the removal dialog; the analytics event is sent
        // before the entry is removed.
        rootViewModel.analytics.eventObservationPoRemoved("${view.viewModel.questionAnswer.answer.categoryId}")
        // The position is the one captured when the remove control was tapped.
        view.viewModel.removePartyObserved(position)
        // The !! assumes partyObservedAnswers already holds a list. Entries marked deleted are
        // left out, so their suggestions appear unchecked again.
        view.suggestionAdapter.updateCheckedSuggestionList(view.viewModel.partyObservedAnswers.value!!.filter {
            !it.isDeleted }.map { it.text })
    }
}
