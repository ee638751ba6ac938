/*
 * Resets the party observed input after the add button is tapped: it empties the field when it
 * holds text, then hides the keyboard and drops focus. It runs after the controller's doOnNext has
 * already stored the typed name.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.EditText
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboard

internal class GlobalPartyObservedFieldClearer(private val view: View) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        // Clears only when there is text, avoiding an extra text-change event for empty input.
        if (view.findViewById<EditText>(R.id.editGlobalPartyObserved)?.text.toString().length > 0) {
            view.findViewById<EditText>(R.id.editGlobalPartyObserved).setText("")
        }
        // Keyboard and focus are dropped in every case.
        view.findViewById<EditText>(R.id.editGlobalPartyObserved).hideKeyboard()
        // Losing focus fires the controller's focusChanges subscription, which reruns
        // GlobalPartyObservedSuggestionsUpdater and switches the panel from suggestions to the
        // selected names.
        view.findViewById<EditText>(R.id.editGlobalPartyObserved).clearFocus()
    }
}
