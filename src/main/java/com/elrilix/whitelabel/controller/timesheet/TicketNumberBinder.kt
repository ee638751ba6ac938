/*
 * Writes each emitted ticket number string into the number text view.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

/**
 * Puts the emitted number into the number field as given.
 */
internal class TicketNumberBinder(private val view: View) : (String) -> Unit {
    override fun invoke(it: String) {
        // Each value replaces the previous text.
        view.findViewById<TextView>(R.id.number).setText(it)
    }
}
