/*
 * Toggles which observation card is expanded by writing a single position into the root view
 * model's shared expandedPosition value.
 */
package com.elrilix.whitelabel.controller.observation

import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class ExpandToggleAction(
        private val rootViewModel: ObservationViewModel,
        private val data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>
) : Function0<Unit> {
    override fun invoke() {
        // Collapse this card if it is already expanded, otherwise expand it
        rootViewModel.expandedPosition.value =
                if (rootViewModel.expandedPosition.value == data.position)
                    // If card 3 is expanded and its toggle runs, the value becomes NO_POSITION, so
                    // card 3 no longer matches; tapping card 5 instead just replaces 3 with 5.
                    RecyclerView.NO_POSITION
                else
                    data.position
    }
}
