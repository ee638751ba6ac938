/*
 * Handles a tap on a party observed entry's remove control by showing a confirmation dialog. Only
 * its OK button does work, through RemovePartyObservedConfirmAction, which gets the view model,
 * the card and the tapped position.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

/**
 * Takes the controller first, while RemoveCorrectiveActionHandler takes it last, so call sites
 * must pass arguments in this order.
 */
internal class RemovePartyObservedHandler(
    private val rootController: ObservationController,
    private val rootViewModel: ObservationViewModel,
    private val view: QuestionCardView) : (PartyObservedAnswer, Int) -> Unit {
    /**
     * Unlike the corrective action listener, no analytics event is sent on the tap. Only
     * confirming the dialog records the removal, which happens in the action.
     */
    override fun invoke(answer: PartyObservedAnswer, position: Int) {

        // The dialog title uses the configured display name, so the wording follows the white
        // label config and is not fixed text.
        rootController.showDialog(

            title = "Remove ${rootViewModel.config
                .partyObservedDisplay}?",
            message = "",
            positiveButtonText = "OK", positiveOnClick = RemovePartyObservedConfirmAction(rootViewModel, view, position),
            negativeButtonText = "Cancel")
    }
}
