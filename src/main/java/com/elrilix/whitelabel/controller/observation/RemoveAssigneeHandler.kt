/*
 * Asks the user to confirm removing an assignee from a question card, and only the OK action tells
 * the card's view model to remove it; no action is passed for Cancel.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.GeneralAssigned

internal class RemoveAssigneeHandler(
        private val rootController: ObservationController,
        private val questionCardView: QuestionCardView)
    : Function1<GeneralAssigned, Unit> {

    override fun invoke(it: GeneralAssigned) {
        rootController.showDialog(
                "Remove Assignee?",
                "",
                "OK",
                {
                    questionCardView.viewModel.onAssigneeRemoved(it)
                },
                "Cancel"
        )
    }
}
