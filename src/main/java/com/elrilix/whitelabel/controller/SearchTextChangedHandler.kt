/*
 * Reacts to a search field change. When the text is non-empty and differs from the active search,
 * it logs a search analytics event. In every case it then hands a search submission to the
 * controller's showValidationErrorOr.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.EditText

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class SearchTextChangedHandler(
    private val view: View,
    private val controller: ObservationController
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        // search for something
        val text = view.findViewById<EditText>(R.id.editTextSearch)?.text.toString()

        if ((controller.viewModel as ObservationViewModel).search.value != text) {
            if (text.isNotEmpty()) {
                controller.viewModel.analytics.eventTapObservationQuestionSearch(controller.viewModel.project.id.toString())
            }
        }

        controller.showValidationErrorOr(SearchSubmitAction(view, controller))
    }
}
