/*
 * Toggles the supervisor chooser drop-down. It reads whether the user list is visible now and
 * passes that flag to the label-to-edit-field swap, the list animation and the arrow animation so
 * they move together.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.widget.ClearableAutoEditText

internal class SupervisorChooserAnimator(private val view: View) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        // The employee chooser checks this same userChooserRecycleView, so open state is judged by
        // that shared list.
        val opened = view.findViewById<RecyclerView>(R.id.userChooserRecycleView).visibility == View.VISIBLE
        animateViewToView(view.findViewById(R.id.supervisorChooserText), view.findViewById(R.id.supervisorChooserEditText), opened)
        animateDropDown(view.findViewById<RecyclerView>(R.id.userChooserRecycleView), opened)
        animateDropDownArrow(view.findViewById<ImageView>(R.id.supervisorChooserDropdownArrow), opened)

        // The keyboard is hidden only on the branch where the list was visible.
        if (opened) {
            view.findViewById<ClearableAutoEditText>(R.id.supervisorChooserEditText)!!.hideKeyboardWithAppWindowToken()
        }
    }
}
