/*
 * Drives the login screen: it binds the username and password fields to a LoginViewModel and
 * reacts to that model's loginCommand. The init block subscribes to the command's results, errors
 * and executing flag, and these subscriptions share one progress dialog variable. onBindView wires
 * the input fields, the password visibility toggle, the screens for forgotten credentials and the
 * tappable disclaimer text. onChangeStarted locks the screen to portrait when it enters, and a
 * successful login undoes that lock before replacing this screen with the loading screen.
 */
package com.elrilix.whitelabel.controller

import android.app.AlertDialog
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.util.BrowserUtil
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.DisclaimerViewModel
import com.elrilix.whitelabel.viewmodel.ForgotCredentialViewModel
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.LoginVerificationException
import com.elrilix.whitelabel.viewmodel.LoginViewModel
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import kotlinx.android.synthetic.main.controller_login.view.*
import rx.android.schedulers.AndroidSchedulers

/**
 * Uses its own layout with no menu and no app bar; update checking is left to the superclass.
 */
class LoginController : CheckUpdatesController<LoginViewModel> {

  override val layoutResId: Int = R.layout.controller_login
  override val menuResId: Int = 0
  override val usesAppbar: Boolean = false

  constructor(bundle: Bundle) : super(bundle)
  constructor(viewModel: LoginViewModel) : super(viewModel)

  init {
    // Shared by the three subscriptions below. It stays null until the first executing=true
    // emission, and only that subscriber assigns it.
    var progressDialog: Dialog? = null

    // On success, the dialog is dismissed and the portrait lock and ADJUST_PAN mode set in
    // onChangeStarted are reverted. replaceTopController then swaps in LoadingController, so this
    // screen leaves the back stack and cannot be returned to with back.
    viewModel.loginCommand.elements
           .bindToLifecycle(this)
           .subscribe {
             progressDialog?.dismiss()
             activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
             activity!!.window
                 .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
             activity?.window?.setBackgroundDrawableResource(R.drawable.background)
             router.replaceTopController(RouterTransaction.with(LoadingController(LoadingViewModel.create()))
                                             .pushChangeHandler(FadeChangeHandler())
                                             .popChangeHandler(FadeChangeHandler()))
           }

    // Only a LoginVerificationException supplies its own user-facing message; any other failure
    // gets the generic text.
    viewModel.loginCommand.errors
           .bindToLifecycle(this)
           .subscribe { e ->
             e.printStackTrace()
             if (e is LoginVerificationException) {
               showErrorDialog(e.errorMessage)
             } else {
               showErrorDialog("An error occurred while submitting your credentials. Please try again.")
             }
           }

    // The flag is moved to the main thread because building and dismissing the dialog touch the
    // UI.
    viewModel.loginCommand.executing
           .observeOn(AndroidSchedulers.mainThread())
           .bindToLifecycle(this)
           .subscribe { executing ->
             log("executing")
             if (executing) {
               // Repeated true emissions would otherwise stack a second dialog on top of the first
               // and leak the reference to it.
               if (progressDialog?.isShowing == true) {
                 return@subscribe
               }
               val directView = LayoutInflater.from(activity)
                   .inflate(R.layout.animated_dialog, null)
               // Because the dialog is not cancelable, it closes only on a false emission or on
               // success.
               progressDialog = AlertDialog.Builder(activity)
                   .setView(directView)
                   .setTitle("Logging In")
                   .setMessage("Please wait...")
                   .setCancelable(false)
                   .show()
             } else if (!executing) {
               progressDialog?.dismiss()
             }
           }
  }

  override fun onBindView(view: View) {

    super.onBindView(view)

    // The launch-screen background shows only while login is visible; the success handler switches
    // it to the regular background.
    activity?.window?.setBackgroundDrawableResource(R.drawable.launch_screen)

    // Each keystroke pushes the full current text as a String, so the view model always holds the
    // latest value rather than the changes.
    view.etUsername.textChanges()
        .map { it.toString() }
        .bindToLifecycle(this)
        .bindTo(viewModel.username)

    view.etPassword.textChanges()
           .map { it.toString() }
           .bindToLifecycle(this)
           .bindTo(viewModel.password)

    // The field starts masked, and the eye toggle recognises this state by comparing with this
    // same shared instance.
    view.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()

    view.btnForgotUsername
           .clicks()
           .bindToLifecycle(this)
           .subscribe {
             router.pushController(
                 RouterTransaction.with(ForgotCredentialController(
                     ForgotCredentialViewModel.create(ForgotCredentialViewModel.Type.USERNAME)))
                           .pushChangeHandler(HorizontalChangeHandler())
                           .popChangeHandler(HorizontalChangeHandler())
             )
           }

    view.btnForgotPassword
           .clicks()
           .bindToLifecycle(this)
           .subscribe {
             router.pushController(
                 RouterTransaction.with(
                     ForgotCredentialController(
                         ForgotCredentialViewModel.create(ForgotCredentialViewModel.Type.PASSWORD)))
                           .pushChangeHandler(HorizontalChangeHandler())
                           .popChangeHandler(HorizontalChangeHandler())
             )
           }

    val color = resources!!.getColor(R.color.capital_secondary)
    // An alpha of 127 out of 255 draws the eye icon at about half opacity in the secondary color.
    view.ivPasswordEye.setColorFilter(ColorUtils.setAlphaComponent(color, 127), PorterDuff.Mode.SRC_IN)
    view.ivPasswordEye
        .clicks()
        .bindToLifecycle(this)
        .subscribe {
          // The equality check relies on getInstance returning the same shared object that was
          // assigned at bind time.
          if (view.etPassword.transformationMethod ==
              PasswordTransformationMethod.getInstance()) {
            view.ivPasswordEye.setImageResource(R.drawable.ic_eye_hide)
            view.etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // Replacing the transformation method can move the cursor, so it is put back after the
            // last character; for 8 characters the selection becomes 8.
            view.etPassword.setSelection(view.etPassword.length())
          } else {
            view.ivPasswordEye.setImageResource(R.drawable.ic_eye_show)
            view.etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
            view.etPassword.setSelection(view.etPassword.length())
          }
        }

    // Taps on the login button run loginCommand, and the outcome reaches the subscriptions in
    // init.
    view.btnLogin.setRxCommand(this, viewModel.loginCommand)

    view.txtVersionName.text = "Version - 2025.7.2 (9)"

    appbar?.hide()

    val disclaimerText = resources!!.getString(R.string.read_disclaimer)
    val disclaimer = SpannableString(disclaimerText)

    val clickDisclaimer = object : ClickableSpan() {
      override fun onClick(widget: View) {
        val disclaimerViewModel =
            DisclaimerViewModel.create(resources!!.getString(R.string.app_disclaimer_text))
        router.pushController(
            RouterTransaction.with(DisclaimerController(disclaimerViewModel))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
        )
      }
    }

    val openPrivacyPolicy = object : ClickableSpan() {
      override fun onClick(widget: View) {
        BrowserUtil.openInBrowser(activity!!, "https://vendor.example/privacy-policy-2/")
      }
    }

    // indexOf returns -1 when a phrase is missing; for "Disclaimer" the end would then be -1+10=9,
    // which is why the checks below test the start index.
    val clickDisclaimerStartIndex = disclaimerText.indexOf("Disclaimer")
    val clickDisclaimerEndIndex = clickDisclaimerStartIndex + "Disclaimer".length
    val clickPrivacyStartIndex = disclaimerText.indexOf("Privacy Policy")
    val clickPrivacyEndIndex = clickPrivacyStartIndex + "Privacy Policy".length


    // When the phrase is found, the end index cannot exceed the length, so the start index
    // decides. The clickable span and a bold span cover the same range.
    if (clickDisclaimerStartIndex >= 0 && clickDisclaimerEndIndex <= disclaimerText.length) {
      disclaimer.setSpan(
          clickDisclaimer, clickDisclaimerStartIndex, clickDisclaimerEndIndex, 0)
      disclaimer.setSpan(
          StyleSpan(Typeface.BOLD), clickDisclaimerStartIndex, clickDisclaimerEndIndex,
          Spanned
              .SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    if (clickPrivacyStartIndex >= 0 && clickPrivacyEndIndex <= disclaimerText.length) {
      disclaimer.setSpan(
          openPrivacyPolicy, clickPrivacyStartIndex, clickPrivacyEndIndex, 0)
      disclaimer.setSpan(
          StyleSpan(Typeface.BOLD), clickPrivacyStartIndex, clickPrivacyEndIndex,
          Spanned
              .SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    view.txtDisclaimer.text = disclaimer
    // Without LinkMovementMethod, taps never reach the ClickableSpans.
    view.txtDisclaimer.movementMethod = LinkMovementMethod.getInstance()
  }

  override fun onDestroyView(view: View) {
    super.onDestroyView(view)
  }

  override fun handleBack(): Boolean = true // disallow back press

  /**
   * Each time this screen enters, the orientation is locked and pan mode is set. These are
   * restored only on a successful login, so an exit by another route leaves them in place.
   */
  override fun onChangeStarted(changeHandler: ControllerChangeHandler,
                               changeType: ControllerChangeType) {
    if (changeType.isEnter) {
      activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
      activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }
    super.onChangeStarted(changeHandler, changeType)
  }
}
