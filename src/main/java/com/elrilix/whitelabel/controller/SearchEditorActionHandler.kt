/*
 * Turns the keyboard's Search action in the search field into a press of the clear-or-search
 * button; every other editor action does nothing here.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent

internal class SearchEditorActionHandler(
    private val view: View,
    private val controller: ObservationController
) : (TextViewEditorActionEvent) -> Unit {
    override fun invoke(editorEvent: TextViewEditorActionEvent) {
        // Searches only on the Search action and only when the text differs from the current
        // search, so a repeat press does not rerun the same query; a differing text means the
        // button click applies the new search.
        if (editorEvent.actionId() == EditorInfo.IME_ACTION_SEARCH && view.findViewById<EditText>(R.id.editTextSearch).text.toString() != (controller.viewModel as ObservationViewModel).search.value) {
            // The view model must be an ObservationViewModel, or the cast in the condition throws
            // ClassCastException; the ?. call skips the click when the button is absent from the
            // view.
            view.findViewById<ImageButton>(R.id.btnClearOrMakeSearch)?.callOnClick()
        }
    }
}
