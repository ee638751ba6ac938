/*
 * Shows the general note divider and the add button only while the note text is non-empty. When
 * the text is empty, both are set to GONE so they take no layout space.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.ImageButton

import com.elrilix.whitelabel.R

internal class GeneralNoteVisibilityUpdater(
    private val view: View
) : (String) -> Unit {
    override fun invoke(note: String) {
        if (note.isEmpty()) {
            view.findViewById<View>(R.id.lineGeneralNote).visibility = View.GONE
            view.findViewById<ImageButton>(R.id.btnAddGeneralNote).visibility = View.GONE
        } else {
            view.findViewById<View>(R.id.lineGeneralNote).visibility = View.VISIBLE
            view.findViewById<ImageButton>(R.id.btnAddGeneralNote).visibility = View.VISIBLE
        }
    }
}
