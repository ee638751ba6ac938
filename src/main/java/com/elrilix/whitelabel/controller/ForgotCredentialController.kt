/*
 * Shows a single-field screen whose hint, keyboard type and button label come from
 * ForgotCredentialViewModel, and submits the typed value through the view model's reset command.
 * Each constructor subscribes to the command's success, error and executing streams. Success
 * dismisses the progress dialog, shows a confirmation and pops this controller. An error shows an
 * error dialog, and the executing flag shows or dismisses a non-cancelable progress dialog.
 * onBindView feeds the typed text into enteredValue and wires the button to the command, and
 * onChangeStarted locks portrait orientation when the screen enters.
 */
package com.elrilix.whitelabel.controller

import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel
import com.elrilix.whitelabel.viewmodel.ResetVerificationException
import com.jakewharton.rxbinding.widget.textChanges
import kotlinx.android.synthetic.main.controller_forgot_credential.view.*
import rx.android.schedulers.AndroidSchedulers

class ForgotCredentialController: BaseController<ForgotCredentialViewModel> {
    override val layoutResId: Int = R.layout.controller_forgot_credential

    override val menuResId: Int = 0

    constructor(bundle: Bundle): super(bundle) {
        // The dialog handle is a local captured by all three subscriptions below, so the success
        // and executing handlers dismiss the same dialog instance.
        var progressDialog: Dialog? = null
        viewModel.resetCommand.elements.bindToLifecycle(this).subscribe {
            progressDialog?.dismiss()
            showDialog("Success", "Check your email for further instructions.", "OK")
            // The confirmation is shown before popping, so the user sees it after this screen
            // leaves the router.
            router.popController(this)
        }
        // Only ResetVerificationException supplies its own display message; any other failure
        // falls back to the generic text.
        viewModel.resetCommand.errors.bindToLifecycle(this).subscribe { throwable ->
            if(throwable is ResetVerificationException) {
                showErrorDialog(throwable.errorMessage)
            }
            else {
                showErrorDialog("An error occurred while submitting your credentials. Please try again.")
            }
        }
        // Executing updates are moved to the main thread before they create or dismiss the dialog;
        // the other two streams are not rescheduled here.
        viewModel.resetCommand.executing.observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this).subscribe { isExecuting ->
            if(isExecuting) {
                // Prevents stacking a second dialog when executing emits true while one is already
                // showing.
                if(progressDialog?.isShowing == true) return@subscribe
                val progressView = LayoutInflater.from(activity).inflate(R.layout.animated_dialog, null);
                progressDialog = AlertDialog.Builder(activity)
                        .setView(progressView)
                        .setTitle("Resetting")
                        .setMessage("Please wait...")
                        .setCancelable(false)
                        .show()
            }
            else {
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * Repeats the Bundle constructor's subscriptions for a view model passed in directly;
     * this.viewModel is the inherited property set by the super call.
     */
    constructor(viewModel: ForgotCredentialViewModel): super(viewModel) {
        var progressDialog: Dialog? = null
        this.viewModel.resetCommand.elements.bindToLifecycle(this).subscribe {
            progressDialog?.dismiss()
            showDialog("Success", "Check your email for further instructions.", "OK")
            router.popController(this)
        }
        this.viewModel.resetCommand.errors.bindToLifecycle(this).subscribe { throwable ->
            if(throwable is ResetVerificationException) {
                showErrorDialog(throwable.errorMessage)
            }
            else {
                showErrorDialog("An error occurred while submitting your credentials. Please try again.")
            }
        }
        this.viewModel.resetCommand.executing.observeOn(AndroidSchedulers.mainThread()).bindToLifecycle(this).subscribe { isExecuting ->
            if(isExecuting) {
                if(progressDialog?.isShowing == true) return@subscribe
                val progressView = LayoutInflater.from(activity).inflate(R.layout.animated_dialog, null);
                progressDialog = AlertDialog.Builder(activity)
                        .setView(progressView)
                        .setTitle("Resetting")
                        .setMessage("Please wait...")
                        .setCancelable(false)
                        .show()
            }
            else {
                progressDialog?.dismiss()
            }
        }
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        activity?.window?.setBackgroundDrawableResource(R.drawable.launch_screen)

        view.editText.hint = viewModel.editTextHint
        // The input type starts as plain text and, for EMAIL style, the email-address variation
        // flag is OR-ed into it, so both bits are set.
        var inputType = InputType.TYPE_CLASS_TEXT
        if(viewModel.editTextStyle == ForgotCredentialViewModel.EditTextStyle.EMAIL) {
            inputType = inputType or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        view.editText.inputType = inputType

        view.btnReset.text = viewModel.buttonText

        // Each edit is converted to a String and pushed into enteredValue until the lifecycle
        // binding ends, so the command works with the latest typed value.
        view.editText.textChanges()
                .map { charSequence ->  charSequence.toString()}
                .bindToLifecycle(this)
                .bindTo(viewModel.enteredValue)

        view.btnReset.setRxCommand(this, viewModel.resetCommand)
    }

    /**
     * On enter, forces portrait and pan-style soft input before the base class runs the change;
     * activity is asserted non-null here.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if(changeType.isEnter) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        super.onChangeStarted(changeHandler, changeType)
    }
}
