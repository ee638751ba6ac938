/*
 * Runs when the user confirms deleting a general note, and removes it from the observation's view
 * model by its index alone.
 */
package com.elrilix.whitelabel.controller

internal class RemoveGeneralNoteConfirmAction(
    private val controller: ObservationController,
    private val position: Int
) : () -> Unit {
    /**
     * Position is captured at bind time, so it must still match the notes list when tapped.
     */
    override fun invoke() {
        controller.viewModel.removeObservationNote(position)
    }
}
