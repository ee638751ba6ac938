/*
 * Handles a request to remove a signature. It logs an analytics event tagged with the project id,
 * then shows a confirmation dialog whose OK button is given the removal action for that position.
 */
package com.elrilix.whitelabel.controller

import com.elrilix.whitelabel.extensions.showDialog

internal class RemoveSignatureRequest(
    private val controller: ObservationController
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        controller.viewModel.analytics.eventTapObservationRemoveSignature(controller.viewModel.project.id.toString())

        controller.showDialog(
            "Remove Signature?",
            "",
            "OK",
            RemoveSignatureConfirmedAction(controller, position),
            "Cancel"
        )
    }
}
