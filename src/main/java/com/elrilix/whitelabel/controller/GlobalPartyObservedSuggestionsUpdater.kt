/*
 * Drives the party observed panel from the field's text. It shows or hides the add line and
 * button, picks the visible list by the field's focus, and hands the prefix-filtered suggestions
 * to the controller's SuggestionAdapter. It runs for every text change, including the current text
 * on subscribe, and again on every focus change after the first.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class GlobalPartyObservedSuggestionsUpdater(
    private val view: View,
    private val controller: ObservationController
) : (String) -> Unit {
    /**
     * Examples: "" hides the line and button and passes a null query; "  " shows them but still
     * passes null; "Ab" shows them and passes "Ab". The filter always gets the raw string,
     * whitespace included.
     */
    override fun invoke(string: String) {
        // The line and button are hidden only for truly empty text; whitespace still shows them.
        if (string.isEmpty()) {
            view.findViewById<View>(R.id.lineGlobalPartyObserved).visibility = View.GONE
            view.findViewById<ImageButton>(R.id.btnGlobalPartyObserved).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.lineGlobalPartyObserved).visibility = View.VISIBLE
            view.findViewById<ImageButton>(R.id.btnGlobalPartyObserved).visibility = View.VISIBLE
        }
        // Suggestions are filtered by prefix; the view model is assumed to be an
        // ObservationViewModel, or the cast throws.
        val filteredList = (controller.viewModel as ObservationViewModel).getGpoSuggestionListStartWith(string)
        // Focus decides which list shows: suggestions while typing, selected entries otherwise.
        if (view.findViewById<EditText>(R.id.editGlobalPartyObserved).isFocused) {
            view.findViewById<RecyclerView>(R.id.recyclerGlobalPartyObservedSuggestion).visibility = View.VISIBLE
            view.findViewById<RecyclerView>(R.id.recyclerGlobalPartyObservedSelected).visibility = View.GONE
        } else {
            view.findViewById<RecyclerView>(R.id.recyclerGlobalPartyObservedSuggestion).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.recyclerGlobalPartyObservedSelected).visibility = View.VISIBLE
        }
        // Blank text passes null, so whitespace-only input is not treated as a query.
        controller.updateGlobalPartyObservedSuggestions(filteredList, if (string.isBlank()) null else string)
    }
}
