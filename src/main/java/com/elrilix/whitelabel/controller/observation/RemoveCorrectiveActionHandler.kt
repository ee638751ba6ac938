/*
 * Handles a tap on a corrective action's remove control. It records an analytics event for the
 * card's category, then asks for confirmation in a dialog whose OK button runs
 * RemoveCorrectiveActionConfirmAction with the card and the tapped position.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

/**
 * Corrective Actions
 */
internal class RemoveCorrectiveActionHandler(
    private val rootViewModel: ObservationViewModel,
    private val view: QuestionCardView,
    private val rootController: ObservationController) : (CorrectiveAction, Int) -> Unit {
    /**
     * Analytics fires on the tap itself, before the dialog opens, so it is recorded even if the
     * user cancels. The position is captured now and handed to the confirm action.
     */
    override fun invoke(action: CorrectiveAction, position: Int) {
        rootViewModel.analytics.eventTapObservationRemoveCorrectiveAction("${view.viewModel.questionAnswer.answer.categoryId}")
        // The title takes the configured display name, so a name of Action gives the title Remove
        // Action?. The message stays empty, and only OK is given an action.
        rootController.showDialog(title = "Remove ${rootViewModel.config
            .correctiveActionDisplay}?",
            message = "",
            positiveButtonText = "OK",
            positiveOnClick = RemoveCorrectiveActionConfirmAction(view, position),
            negativeButtonText = "Cancel")
    }
}
