/*
 * Holds the form's bottom Finished and Email buttons, turning each tap into an analytics event
 * with the form id followed by a FormController action.
 */
package com.elrilix.whitelabel.controller.form

import android.view.View
import android.widget.Button
import butterknife.bindView
import com.elrilix.completecare.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.form.BottomButtonsFormFieldViewModel

class BottomButtonsViewHolder(view: View, mainController: FormController) : FormViewHolder<BottomButtonsFormFieldViewModel>(view) {

    var mainController: FormController = mainController
        set(value) {
            field = value
        }

    val btnEmail: Button by bindView(R.id.btnEmail)
    val btnFinished: Button by bindView(R.id.btnFinished)

    override fun bind(viewModel: BottomButtonsFormFieldViewModel) {
        btnFinished.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormFinished(mainController.viewModel.form.id.toString())
            mainController.closeControllerWithFieldsChecking(true)
        }
        btnEmail.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormSendEmail(mainController.viewModel.form.id.toString())
            // Email is sent directly only when reportSynchStatus is true and
            // currentReportStatusBeforeEmailing is at most -1. A value of 0, or a false sync
            // status, shows the not-synched dialog, whose callback sends the email.
            when {
                (mainController.viewModel as FormViewModel).reportSynchStatus.value
                        && mainController.viewModel.currentReportStatusBeforeEmailing <= -1 -> mainController.viewModel.sendEmail()
                else -> mainController.showNotSynchedEmailDialog { mainController.viewModel.sendEmail() }

            }
        }
    }
}
