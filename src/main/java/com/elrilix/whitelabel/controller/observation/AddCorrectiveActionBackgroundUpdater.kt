/*
 * Restyles the add-corrective-action button from the card's view model each time a Boolean
 * arrives.
 */
package com.elrilix.whitelabel.controller.observation

import android.widget.Button
import com.elrilix.whitelabel.R

/**
 * Corrective Actions
 */
internal class AddCorrectiveActionBackgroundUpdater(private val view: QuestionCardView) : (Boolean) -> Unit {
    /**
     * The flag is ignored; the button background always comes from the view model's current state.
     */
    override fun invoke(isVisible: Boolean) {
        // Looks the button up by id on every call instead of caching it.
        view.findViewById<Button>(R.id.btnAddCorrectiveAction)
            .setBackgroundResource(view.viewModel.correctiveActionBackground())
    }
}
