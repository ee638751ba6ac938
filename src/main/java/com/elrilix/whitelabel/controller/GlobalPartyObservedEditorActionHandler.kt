/*
 * Makes the keyboard's Done key on the party observed field act as a tap on its add button.
 * callOnClick runs the button's click listener, where the controller's clicks() stream is
 * attached, so Done goes through the same add-and-clear path as a tap.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import com.elrilix.whitelabel.R
import com.jakewharton.rxbinding.widget.TextViewEditorActionEvent

internal class GlobalPartyObservedEditorActionHandler(private val view: View) : (TextViewEditorActionEvent) -> Unit {
    override fun invoke(editorEvent: TextViewEditorActionEvent) {
        // Only the Done action submits; other IME actions are ignored.
        if (editorEvent.actionId() == EditorInfo.IME_ACTION_DONE) {
            // Safe call makes this a no-op when the button is absent.
            view.findViewById<ImageButton>(R.id.btnGlobalPartyObserved)?.callOnClick()
        }
    }
}
