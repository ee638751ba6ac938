/*
 * Refreshes the status chooser label after a selection change: a non-empty selection shows the
 * items_selected text with a count in a medium font, and an empty one clears it and restores the
 * regular font.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel

internal class StatusChooserSelectionLambda(val view: View, val controller: OpenIssuesController) : (Set<String>) -> Unit {
    override fun invoke(selection: Set<String>) {
        if (selection.isNotEmpty()) {
            // The number shown is the size of the view model's selectedStatusSet at call time, not
            // the size of the selection argument.
            view.findViewById<TextView>(R.id.statusChooserText)!!.text = controller.resources!!.getString(R.string.items_selected, (controller.viewModel as OpenIssuesViewModel).selectedStatusSet.value.size.toString())
            view.findViewById<TextView>(R.id.statusChooserText)!!.typeface = ResourcesCompat.getFont(controller.applicationContext!!, R.font.roboto_medium)
        } else {
            view.findViewById<TextView>(R.id.statusChooserText)!!.text = ""
            view.findViewById<TextView>(R.id.statusChooserText)!!.typeface = ResourcesCompat.getFont(controller.applicationContext!!, R.font.roboto_regular)
        }
    }
}
