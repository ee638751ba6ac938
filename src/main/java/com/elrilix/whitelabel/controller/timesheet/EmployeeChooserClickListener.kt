/*
 * Lets the controller's ClickListener trigger the employee chooser row as if the user had tapped
 * it.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.RelativeLayout

import com.elrilix.whitelabel.R

class EmployeeChooserClickListener(private val view: View) : TimeSheetController.ClickListener {
    override fun onClick() {
        view.findViewById<RelativeLayout>(R.id.employeeChooser).performClick()
    }
}
