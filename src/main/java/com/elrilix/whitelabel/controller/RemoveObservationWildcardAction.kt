/*
 * Removes the observation wildcard at the captured position through the view model when invoked.
 */
package com.elrilix.whitelabel.controller

internal class RemoveObservationWildcardAction(
    private val controller: ObservationController,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        controller.viewModel.removeObservationWildcard(position)
    }
}
