/*
 * Handles a search submission by comparing the search field's text with the view model's current
 * search value, which selects one of three paths. Submitting again the same non-empty text ends
 * the search: categories are restored, and both the search value and the field are cleared. An
 * emptied field also restores and clears, and hides the search line and button. New text saves the
 * categories if no search was active, expands all categories and stores the text. Every path hides
 * the keyboard and clears focus, and all except an unchanged empty search drop the expanded
 * position.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.EditText
import android.widget.ImageButton

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class SearchSubmitAction(
    private val view: View,
    private val controller: ObservationController
) : () -> Unit {
    override fun invoke() {
        // search for something
        val text = view.findViewById<EditText>(R.id.editTextSearch)?.text.toString()
        val searchValue = (controller.viewModel as ObservationViewModel).search.value

        // Same text as the active search: submitting "abc" again after "abc" clears the search,
        // while an empty field with no active search only closes the keyboard.
        if (text == searchValue) {
            if (text.isNotEmpty()) {
                controller.viewModel.copyToExpandableCategories()
                (controller.viewModel as ObservationViewModel).search.value = ""
                (view.findViewById<EditText>(R.id.editTextSearch)).setText("")
                controller.dropExpandedPosition()
            }
            view.findViewById<EditText>(R.id.editTextSearch).hideKeyboard()
            view.findViewById<EditText>(R.id.editTextSearch).clearFocus()
        } else if (text.isEmpty()) {
            controller.viewModel.copyToExpandableCategories()
            (controller.viewModel as ObservationViewModel).search.value = ""
            view.findViewById<EditText>(R.id.editTextSearch).hideKeyboard()
            (view.findViewById<EditText>(R.id.editTextSearch)).clearFocus()
            view.findViewById<View>(R.id.lineSearch).visibility = View.GONE
            view.findViewById<ImageButton>(R.id.btnClearOrMakeSearch).visibility = View.GONE
            controller.dropExpandedPosition()
        } else {
            // make a copy of current categories if not already in a search
            if (searchValue.isEmpty()) {
                controller.viewModel.copyFromExpandableCategories()
            }
            controller.viewModel.copyInitialAndExpandAllCategories()
            (controller.viewModel as ObservationViewModel).search.value = text
            view.findViewById<EditText>(R.id.editTextSearch).hideKeyboard()
            (view.findViewById<EditText>(R.id.editTextSearch)).clearFocus()
            view.findViewById<ImageButton>(R.id.btnClearOrMakeSearch)
                .setImageResource(R.drawable.ic_search_close)
            controller.dropExpandedPosition()
        }
    }
}
