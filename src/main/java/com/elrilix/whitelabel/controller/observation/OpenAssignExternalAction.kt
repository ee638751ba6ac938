/*
 * Opens the external assignment screen for a question's answer by pushing a new controller onto
 * the observation controller's router, with a horizontal slide.
 */
package com.elrilix.whitelabel.controller.observation

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.controller.AssignExternalController
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel

/**
 * Keeps the whole binding data, not just the answer, so the answer is read from data.data only
 * when the action runs.
 */
internal class OpenAssignExternalAction(
    private val rootController: ObservationController,
    private val data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>) : () -> Unit {
    /**
     * Pushes the assign screen for the current answer. Horizontal handlers on both push and pop
     * make back navigation reverse the same slide.
     */
    override fun invoke() {
        // Each run builds a new AssignExternalViewModel from the answer and pushes a new
        // AssignExternalController onto the router that holds the observation controller, so
        // popping it returns to whatever was on top before.
        rootController.router.pushController(
            RouterTransaction.with(
                AssignExternalController(
                    AssignExternalViewModel.create(
                        data.data.answer)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}
