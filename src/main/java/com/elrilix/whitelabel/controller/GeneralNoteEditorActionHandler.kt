/*
 * Treats the keyboard's Done action in the general note field as a tap on the add-note button.
 * Nothing happens if that button is not in the view.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton

import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent

import com.elrilix.whitelabel.R

internal class GeneralNoteEditorActionHandler(
    private val view: View
) : (TextViewEditorActionEvent) -> Unit {
    override fun invoke(event: TextViewEditorActionEvent) {
        if (event.actionId() == EditorInfo.IME_ACTION_DONE) {
            view.findViewById<ImageButton?>(R.id.btnAddGeneralNote)?.callOnClick()
        }
    }
}
