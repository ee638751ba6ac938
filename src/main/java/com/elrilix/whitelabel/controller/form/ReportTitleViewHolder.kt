/*
 * Shows the report title as a text field that, when attached, centers both the title and the input
 * and places the cursor after any existing text.
 */
package com.elrilix.whitelabel.controller.form

import android.view.Gravity
import android.view.View

import com.elrilix.whitelabel.controller.FormController

class ReportTitleViewHolder(view: View, mainController: FormController) : TextViewHolder(view, mainController, false) {

    override var mainController: FormController = mainController

    override fun onAttach() {
        super.onAttach()

        // Selection index equals the text length, so the cursor sits at the end.
        editText.setSelection(editText.text.toString().length)
        tvTitle.gravity = Gravity.CENTER
        editText.gravity = Gravity.CENTER
    }

}
