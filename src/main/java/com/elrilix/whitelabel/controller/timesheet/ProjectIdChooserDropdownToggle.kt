/*
 * Opens or closes the project ID chooser list with an animation. It reads whether the list is
 * visible now and passes that same flag to both the list and arrow animations. When the list was
 * visible, so it is being closed, the chooser's text field also drops the keyboard.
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

@JvmSuppressWildcards
class ProjectIdChooserDropdownToggle(private val view: View) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        val menuIsVisible = view.findViewById<RecyclerView>(R.id.projectIdRecyclerView).visibility == View.VISIBLE
        animateDropDown(view.findViewById<RecyclerView>(R.id.projectIdRecyclerView), menuIsVisible)
        animateDropDownArrow(view.findViewById<ImageView>(R.id.projectIdChooserDropdownArrow), menuIsVisible)
        if (menuIsVisible) {
            val et = view.findViewById<EditText>(R.id.projectIdChooserEditText)!!
            et.hideKeyboardWithAppWindowToken()
        }
    }
}
