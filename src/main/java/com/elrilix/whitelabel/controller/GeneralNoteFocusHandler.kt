/*
 * Reacts to focus changes of the general note field, passed in by ObservationController after the
 * first focus state is skipped. Losing focus empties the field, and gaining focus reports a tap
 * through the controller's view model.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.EditText
import com.elrilix.whitelabel.R

internal class GeneralNoteFocusHandler(
    private val view: View,
    private val controller: ObservationController
) : (Boolean) -> Unit {
    override fun invoke(hasFocus: Boolean) {
        // Losing focus discards any unsaved note text.
        if (!hasFocus){
            // The cleared text reaches the field's textChanges stream in ObservationController
            // like any other edit.
            view.findViewById<EditText>(R.id.editGeneralNote).setText("")
        } else {
            // Analytics fires on every focus gain, not once per screen.
            controller.viewModel.analytics.eventObservationTapGeneralNoteTextField()
        }
    }
}
