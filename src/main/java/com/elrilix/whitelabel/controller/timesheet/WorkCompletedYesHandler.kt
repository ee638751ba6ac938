/*
 * Handles a tap on the yes answer for work completed. It hides the keyboard, sets the two boxes
 * and stores true in the view model.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.viewmodel.TMTicketsViewModel

/**
 * The yes box is ticked and no cleared, so at most one answer shows; the view model then reads
 * true from the yes box.
 */
internal class WorkCompletedYesHandler(private val view: View,
                                              private val controller: TMTicketsController) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        // The keyboard is hidden through the description field's window token before the answer
        // changes.
        view.findViewById<EditText>(R.id.descriptionEt).hideKeyboardWithAppWindowToken()
        view.findViewById<CheckBox>(R.id.yesCb).isChecked = true
        view.findViewById<CheckBox>(R.id.noCb).isChecked = false
        (controller.viewModel as TMTicketsViewModel).isWorkCompleted.value = view.findViewById<CheckBox>(R.id.yesCb).isChecked

    }
}
