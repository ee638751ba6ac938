/*
 * Lets the controller's ClickListener trigger the supervisor chooser row as if the user had tapped
 * it, reusing that row's click handling.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.RelativeLayout

import com.elrilix.whitelabel.R

class SupervisorChooserClickListener(private val view: View) : TimeSheetController.ClickListener {
    override fun onClick() {
        view.findViewById<RelativeLayout>(R.id.supervisorChooser).performClick()
    }
}
