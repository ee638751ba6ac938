/*
 * Toggles the employee chooser drop-down on each call. It reads whether the user list is visible
 * now and passes that one flag to the label-to-edit-field swap, the list animation and the arrow
 * animation so all three move in step.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.widget.ClearableAutoEditText

internal class EmployeeChooserAnimator(private val view: View) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        // A visible list counts as open, and the flag is read before any animation changes that
        // visibility.
        val opened = view.findViewById<RecyclerView>(R.id.userChooserRecycleView).visibility == View.VISIBLE
        animateViewToView(view.findViewById(R.id.employeeChooserText), view.findViewById(R.id.employeeChooserEditText), opened)
        animateDropDown(view.findViewById(R.id.userChooserRecycleView), opened)
        animateDropDownArrow(view.findViewById(R.id.employeeChooserDropdownArrow), opened)

        if (opened) {
            view.findViewById<ClearableAutoEditText>(R.id.employeeChooserEditText)!!.hideKeyboardWithAppWindowToken()
        }
    }
}
