/*
 * Turns each emitted tap into an edit-mode switch for the client PO field, and moves the keyboard
 * and focus to match the new state.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.EditText
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.showKeyboard

/**
 * Each tap toggles whether the client PO field can be edited, so two taps return it to read-only.
 */
internal class ClientPOEditToggle(private val view: View) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        // The field is found by id on every access, and the enabled flag is flipped from its
        // current value, so a field that starts enabled turns read-only on the first tap.
        view.findViewById<EditText>(R.id.clientPOEt).isEnabled = !view.findViewById<EditText>(R.id.clientPOEt).isEnabled
        if (view.findViewById<EditText>(R.id.clientPOEt).isEnabled) {
            // Enabled: keyboard opens and focus moves into the field so typing can begin at once.
            view.findViewById<EditText>(R.id.clientPOEt).showKeyboard()
            view.findViewById<EditText>(R.id.clientPOEt).requestFocus()
        } else {
            // Disabled: keyboard closes and focus is dropped so no edits go into a locked field.
            view.findViewById<EditText>(R.id.clientPOEt).hideKeyboardWithAppWindowToken()
            view.findViewById<EditText>(R.id.clientPOEt).clearFocus()
        }
    }
}
