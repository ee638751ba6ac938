/*
 * Click handler for adding a general note on an observation screen. It reads the note field, and
 * when that holds text it logs an analytics event with the project id and adds the text as a note
 * through the controller's view model. It then hides the keyboard and clears focus.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.EditText
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboard

internal class AddGeneralNoteClickHandler(private val view: View,private val controller: ObservationController) : (Unit) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") it: Unit) {
        // Safe call then toString turns a missing view into the text "null", which is not blank
        // and would be saved as a note.
        val editText = view.findViewById<EditText>(R.id.editGeneralNote)?.text.toString()
        // Blank or whitespace-only input is dropped without an analytics event or a note.
        if (editText.isNotBlank()) {
            controller.viewModel.analytics.eventTapObservationAddGeneralNote(controller.viewModel.project.id.toString())
            controller.viewModel.addObservationNote(editText)
        }
        // Keyboard is hidden and focus cleared even when nothing was saved.
        view.findViewById<EditText>(R.id.editGeneralNote).hideKeyboard()
        view.findViewById<EditText>(R.id.editGeneralNote).clearFocus()
    }
}
