/*
 * Opens or closes the project name dropdown list with an animation and turns its arrow, the same
 * steps as the project id chooser toggle but on the name views.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow

internal class ProjectNameChooserToggleHandler(
    private val view: View
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        // Captured once so the list animation, arrow animation and keyboard check all act on the
        // same pre-toggle visibility.
        val isVisible =
            view.findViewById<RecyclerView>(R.id.projectNameRecyclerView).visibility == View.VISIBLE
        animateDropDown(view.findViewById<RecyclerView>(R.id.projectNameRecyclerView), isVisible)
        animateDropDownArrow(
            view.findViewById<ImageView>(R.id.projectNameChooserDropdownArrow),
            isVisible
        )
        // The name text field's keyboard is hidden only when the list was visible at call time.
        if (isVisible) {
            view.findViewById<EditText>(R.id.projectNameChooserEditText)
                .hideKeyboardWithAppWindowToken()
        }
    }
}
