/*
 * Tells the view model that the signature at the captured position was removed.
 */
package com.elrilix.whitelabel.controller

class RemoveSignatureConfirmedAction(
    private val controller: ObservationController,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        controller.viewModel.onSignatureRemoved(position)
    }
}
