/*
 * Removes the corrective action at a given position from a question card's view model, then
 * restyles the add-corrective-action button.
 */
package com.elrilix.whitelabel.controller.observation

import android.widget.Button
import com.elrilix.whitelabel.R

internal class RemoveCorrectiveActionAction(
        private val questionCardView: QuestionCardView,
        private val position: Int)
    : Function0<Unit> {

    override fun invoke() {
        questionCardView.viewModel.removeCorrectiveAction(position)
        val btn = questionCardView.findViewById<Button>(R.id.btnAddCorrectiveAction)
        // The background is read after the removal so that it reflects the updated list.
        btn.setBackgroundResource(
                questionCardView.viewModel.correctiveActionBackground()
        )
    }
}
