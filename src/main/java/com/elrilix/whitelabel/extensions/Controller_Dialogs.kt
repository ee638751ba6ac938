/*
 * Wraps AlertDialog in reusable pop-ups: confirmations, notices, a picture-source chooser, a
 * loading spinner and three input forms (time entry, hours or material, markup). The Controller
 * extensions at the top only pass their arguments on to the Activity extensions below, using the
 * controller's activity. Most Activity versions fill in default button texts and no-op callbacks,
 * inflate a layout, and wire its buttons after show() so each handler can dismiss the live dialog.
 * The form dialogs turn a Save button on or off with text watchers and only call back when the
 * entered values parse. Exceptions from showing or wiring a dialog are caught, and the dialog is
 * dismissed or just not shown.
 */
package com.elrilix.whitelabel.extensions

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.HourTime
import com.elrilix.whitelabel.model.TimeAndMaterialForTicketData
import com.elrilix.whitelabel.model.TimePickerData
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.elrilix.whitelabel.widget.HintSpinner
import com.jakewharton.rxbinding.widget.itemSelections
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

//region Dialogs extensions

//Error
fun Controller.showErrorDialog(
        message: String,
        positiveButtonText: String? = null,
        positiveOnClick: (() -> Unit)? = null,
        negativeButtonText: String? = null,
        negativeOnClick: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null
) = showDialog("Error", message, positiveButtonText, positiveOnClick, negativeButtonText, negativeOnClick, cancelListener)

// Custom dialog
fun Controller.showCustomDialog(title:String, message: String,
                          positiveButtonText: String? = null,
                          positiveOnClick: (() -> Unit)? = null,
                          negativeButtonText: String? = null,
                          negativeOnClick: (() -> Unit)? = null) =
        activity!!.showCustomDialog(title, message, positiveButtonText, positiveOnClick,
                negativeButtonText, negativeOnClick, null)

/**
 * Passes an empty title, so the Activity version hides the title view and shows only the message
 * with two buttons. Like every Controller wrapper here, activity!! throws if the controller has no
 * activity attached.
 */
fun Controller.showCustomDialog(
        message: String,
        positiveButtonText: String? = null,
        positiveOnClick: (() -> Unit)? = null,
        negativeButtonText: String? = null,
        negativeOnClick: (() -> Unit)? = null
) = activity!!.showCustomDialog("", message, positiveButtonText, positiveOnClick,
        negativeButtonText, negativeOnClick,null)

// Custom Dialog without Cancel
fun Controller.showCustomDialogWithoutCancel(title: String,
                                     message: String,
                                     positiveButtonText: String? = null,
                                     positiveOnClick: (() -> Unit)? = null,
                                     negativeButtonText: String? = null,
                                     negativeOnClick: (() -> Unit)? = null) =
        activity!!.showCustomDialogWithoutCancel(title, message, positiveButtonText, positiveOnClick, negativeButtonText, negativeOnClick)

// Dialog
fun Controller.showDialog(title: String,
                    message: String,
                    positiveButtonText: String? = null,
                    positiveOnClick: (() -> Unit)? = null,
                    negativeButtonText: String? = null,
                    negativeOnClick: (() -> Unit)? = null,
                    cancelListener: (() -> Unit)? = null) =
        activity!!.showDialog(title, message, positiveButtonText, positiveOnClick, negativeButtonText,
                negativeOnClick, cancelListener)

//Modal dialog
fun Controller.showModalDialog(title: String? = null,
                               message: String,
                               positiveButtonText: String? = null,
                               positiveOnClick: (() -> Unit)? = null,
                               negativeButtonText: String? = null,
                               negativeOnClick: (() -> Unit)? = null) =
        activity!!.showModalDialog(title, message, positiveButtonText, positiveOnClick,
                negativeButtonText, negativeOnClick)

//Unsynchronized data dialog
fun Controller.showUnSynchronizedDataDialog() = activity!!.showUnSynchronizedDataDialog()

// Select option from Camera or Gallery
fun Controller.showSelectPictureDialog(listener: OnItemSelected) = activity!!.showSelectPictureDialog(listener)

// Show alert to attention for User
fun Controller.showAttentionDialog(messageResourceId: Int, positiveOnClick: (() -> Unit)? = null) =
        activity!!.showAttentionDialog(messageResourceId, positiveOnClick)

// Show alert to attention for User without cancel
fun Controller.showAttentionDialogWithoutCancel(messageResourceId: Int, positiveOnClick: (() -> Unit)? = null) =
        activity!!.showAttentionDialogWithoutCancel(messageResourceId, positiveOnClick)

// Show copy answer dialog
fun Controller.showCopyAnswerDialog(titleRes: Int, positiveOnClick: (() -> Unit)? = null, dontAskListener: (() -> Unit)? = null) =
        activity!!.showCopyAnswerDialog(titleRes, positiveOnClick, dontAskListener)

/**
 * Single-button dialog with an icon layout; cancelListener runs only when the dialog is cancelled
 * (back or outside tap), not when OK dismisses it.
 */
fun Controller.showCustomDialogWithIcon(message: String,
                                       positiveButtonText: String? = null,
                                       positiveOnClick: (() -> Unit)? = null,
                                       cancelListener: (() -> Unit)? = null
) = activity!!.showCustomDialogWithIcon(message, positiveButtonText, positiveOnClick, cancelListener)

/**
 * Passes on to the notes layout, which shows a title, a message and a single OK button.
 */
fun Controller.showCustomNotesDialog(title: String, message: String,
                                     positiveButtonText: String? = null,
                                     positiveOnClick: (() -> Unit)? = null,
                                     cancelListener: (() -> Unit)? = null
) = activity!!.showCustomNotesDialog(title, message, positiveButtonText, positiveOnClick, cancelListener)

/**
 * The Int button text and the empty cancel lambda select the Activity.showDialog overload that
 * takes a String title and an Int? button resource. The no-op cancel lambda still makes that
 * overload set a cancel listener.
 */
fun Controller.showUpdateDialog(title: String,
                                message: String,
                                positiveButtonText: Int? = null,
                                positiveOnClick: (() -> Unit)? = null) =
        activity!!.showDialog(title, message, positiveButtonText, positiveOnClick, {})

/**
 * Uses the resource-id overload with no button text, so the buttons read OK and Cancel. Cancel
 * only closes the dialog, because no negative callback is given.
 */
fun Controller.showNotSynchedEmailDialog(positiveOnClick: (() -> Unit)? = null) = activity!!.showCustomDialog(R.string.warning, R.string.warning_unsynchronized_data_email_share, null, positiveOnClick)

/**
 * Custom dialog that will autodismiss when click on a button
 */
fun Controller.showCustomDialogWithAutoDismissing(title:String, message: String,
                                                 positiveButtonText: String? = null,
                                                 positiveOnClick: (() -> Unit)? = null,
                                                 negativeButtonText: String? = null,
                                                 negativeOnClick: (() -> Unit)? = null) =
        activity!!.showCustomDialogWithAutoDismissing(title, message, positiveButtonText, positiveOnClick, negativeButtonText, negativeOnClick,null)

/**
 * Positive and negative here become the OK and support buttons of the Activity version, whose
 * default texts come from app strings.
 */
fun  Controller.showOfflineSyncManagerExplanationDialog(
        message: String,
        positiveButtonText: String? = null,
        positiveOnClick: (() -> Unit)? = null,
        negativeButtonText: String? = null,
        negativeOnClick: (() -> Unit)? = null
) = activity!!.showOfflineSyncManagerExplanationDialog(message, positiveButtonText, positiveOnClick, negativeButtonText, negativeOnClick, null)

/**
 * Custom time picker dialog
 */
fun Controller.showCustomTimePickerDialog(timePickerData: TimePickerData?,
                                          saveOnClick: ((TimePickerData) -> Unit)? = null,
                                          cancelListener: (() -> Unit)? = null,
                                          showAMPM: Boolean,
                                          promptList: List<String?>? = null,
                                          timezoneList: Map<String,String>? = null,
                                          defaultTimezone: Pair<String, String>? = null
) = activity!!.showCustomTimePickerDialog(timePickerData, saveOnClick, cancelListener, showAMPM, promptList
        ?: listOf(), timezoneList, defaultTimezone)

/**
 * Custom time and materials for ticket
 */
fun Controller.showCustomAddHoursOrMaterialDialog(
        saveOnClick: ((TimeAndMaterialForTicketData)-> Unit)?=null,
        cancelListener: (() -> Unit)? = null,
        titleOfDialog:String,
        hideHoursField:Boolean
) = activity!!.showCustomAddHoursOrMaterialDialog(saveOnClick, cancelListener, titleOfDialog, hideHoursField)

/**
 * Custom markup dialog
 */
fun Controller.showCustomAddMarkupDialog(
        saveOnClick: ((Float)-> Unit)?=null,
        markup:Float
) = activity!!.showCustomAddMarkupDialog(saveOnClick, markup)

/**
 * Two-button branded dialog that the user cannot dismiss by back press or outside tap; only a
 * button closes it.
 */
fun Controller.showBrandedCustomDialogTwoButtons(
        message: String,
        positiveButtonText: String? = null,
        positiveOnClick: (() -> Unit)? = null,
        negativeButtonText: String? = null,
        negativeOnClick: (() -> Unit)? = null
) = activity!!.showBrandedCustomDialogTwoButtons(message, positiveButtonText, positiveOnClick, negativeButtonText, negativeOnClick)
//endregion

//region Dialogs extensions for activities

// Custom dialog to work with multiple languages
@SuppressLint("StringFormatInvalid")
fun Activity.showCustomDialog(title: Int, message:Int,
                          positiveButtonText: String? = null,
                          positiveOnClick: (() -> Unit)? = null,
                          negativeButtonText: String? = null,
                          negativeOnClick: (() -> Unit)? = null,
                              cancelListener: (() -> Unit)? = null) {
    // Resolves both resource ids to text first, then uses the String overload, so title and
    // message behave the same as in direct String calls.
    val titleStr = resources.getString(title)
    val messageStr = resources.getString(message)
    showCustomDialog(titleStr, messageStr, positiveButtonText, positiveOnClick, negativeButtonText, negativeOnClick, cancelListener)
}

// Custom dialog
fun Activity.showCustomDialog(title: String, message: String,
                                      positiveButtonText: String? = null,
                                      positiveOnClick: (() -> Unit)? = null,
                                      negativeButtonText: String? = null,
                                      negativeOnClick: (() -> Unit)? = null,
                              cancelListener: (() -> Unit)? = null){
    // Missing callbacks become no-op lambdas and missing texts become the platform OK and Cancel
    // strings, so both buttons always show and are always safe to invoke.
    val positiveOnClickListener = positiveOnClick ?: {}
    val positiveText = positiveButtonText ?: this.resources.getString(android.R.string.ok)
    val negativeOnClickListener = negativeOnClick ?: {}
    val negativeText = negativeButtonText ?: this.resources.getString(android.R.string.cancel)
    // Inflated with a null parent because the AlertDialog becomes its container when setView is
    // applied.
    val dialogView = layoutInflater.inflate(R.layout.dialog_two_options, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)

    val titleTv = dialogView.findViewById<TextView>(R.id.titleTv)
    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    val yesBtn = dialogView.findViewById<Button>(R.id.yesBtn)
    val noBtn = dialogView.findViewById<Button>(R.id.noBtn)

    // An empty title hides the title view, so showCustomDialog("", ...) shows only the message and
    // buttons.
    titleTv.visibility = if(title.isEmpty()) View.GONE else View.VISIBLE
    titleTv.text = title
    messageTv.text = message
    yesBtn.text = positiveText
    noBtn.text = negativeText
    // The cancel listener fires only on back press or an outside tap; the yes and no buttons call
    // dismiss(), which does not trigger it.
    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }
    // Declared before the try so the catch can dismiss a dialog that was shown before a later step
    // threw.
    var customDialog: AlertDialog? = null
    try {
        // The button listeners are attached only after show() returns, so customDialog is already
        // set when a click reaches the !! below.
        customDialog = builder.show()

        // Here the callback runs before dismiss, so the dialog is still on screen while the
        // callback executes; the WithoutCancel variants below use the opposite order.
        yesBtn.setOnClickListener {
            positiveOnClickListener.invoke()
            customDialog!!.dismiss()
        }
        noBtn.setOnClickListener {
            negativeOnClickListener.invoke()
            customDialog!!.dismiss()
        }

        // Replaces the yes button's background with a flat color resource, which marks it as the
        // main action.
        yesBtn.setBackgroundResource(R.color.capital_secondary)

    } catch (e: Exception) { customDialog?.dismiss() }

}

// Custom dialog Without Cancel
fun Activity.showCustomDialogWithoutCancel(title:String, message: String,
                                           positiveButtonText: String? = null,
                                           positiveOnClick: (() -> Unit)? = null,
                                           negativeButtonText: String? = null,
                                           negativeOnClick: (() -> Unit)? = null) {
    // Builds the same two-button layout as showCustomDialog, but the dialog cannot be cancelled,
    // so no cancel listener is taken.
    val positiveOnClickListener = positiveOnClick ?: {}
    val positiveText = positiveButtonText ?: this.resources.getString(android.R.string.ok)
    val negativeOnClickListener = negativeOnClick ?: {}
    val negativeText = negativeButtonText ?: this.resources.getString(android.R.string.cancel)
    val dialogView = layoutInflater.inflate(R.layout.dialog_two_options, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    val yesBtn = dialogView.findViewById<Button>(R.id.yesBtn)
    val noBtn = dialogView.findViewById<Button>(R.id.noBtn)

    messageTv.text = message
    yesBtn.text = positiveText
    noBtn.text = negativeText

    // create() rather than show() lets cancelable and outside-touch settings be applied before the
    // dialog first appears.
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.create()
        customDialog?.setCancelable(false)
        customDialog?.setCanceledOnTouchOutside(false)
        customDialog?.show()
        // Dismisses first and then runs the callback, so a callback that opens another dialog is
        // not stacked on top of this one.
        yesBtn.setOnClickListener {
            customDialog!!.dismiss()
            positiveOnClickListener.invoke()
        }
        noBtn.setOnClickListener {
            customDialog!!.dismiss()
            negativeOnClickListener.invoke()
        }

        yesBtn.setBackgroundResource(R.color.capital_secondary)

    } catch (e: Exception) { customDialog?.dismiss() }
}

// Branded Custom dialog Without Cancel
fun Activity.showBrandedCustomDialogTwoButtons(message: String,
                                               positiveButtonText: String? = null,
                                               positiveOnClick: (() -> Unit)? = null,
                                               negativeButtonText: String? = null,
                                               negativeOnClick: (() -> Unit)? = null) {
    // Same flow as showCustomDialogWithoutCancel, but with the branded layout and without
    // recoloring the yes button.
    val positiveOnClickListener = positiveOnClick ?: {}
    val positiveText = positiveButtonText ?: this.resources.getString(android.R.string.ok)
    val negativeOnClickListener = negativeOnClick ?: {}
    val negativeText = negativeButtonText ?: this.resources.getString(android.R.string.cancel)
    // The branded layout must provide messageTv, yesBtn and noBtn, or findViewById returns null
    // and the setters below throw before the try.
    val dialogView = layoutInflater.inflate(R.layout.dialog_two_options_branded, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    val yesBtn = dialogView.findViewById<Button>(R.id.yesBtn)
    val noBtn = dialogView.findViewById<Button>(R.id.noBtn)

    messageTv.text = message
    yesBtn.text = positiveText
    noBtn.text = negativeText

    // create() before show() so the non-cancelable flags take effect from the first frame.
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.create()
        customDialog?.setCancelable(false)
        customDialog?.setCanceledOnTouchOutside(false)
        customDialog?.show()
        yesBtn.setOnClickListener {
            customDialog!!.dismiss()
            positiveOnClickListener.invoke()
        }
        noBtn.setOnClickListener {
            customDialog!!.dismiss()
            negativeOnClickListener.invoke()
        }

    } catch (e: Exception) { customDialog?.dismiss() }
}

// Dialog
fun Activity.showDialog(title: String, message: String,
                                positiveButtonText: String? = null,
                                positiveOnClick: (() -> Unit)? = null,
                                negativeButtonText: String? = null,
                                negativeOnClick: (() -> Unit)? = null,
                                cancelListener: (() -> Unit)? = null){
    // Plain AlertDialog using the platform's own buttons; the builder's button handlers dismiss
    // the dialog automatically after the callback runs.
    val positiveOnClickListener = positiveOnClick ?: {}
    val positiveText = positiveButtonText ?: this.resources.getString(android.R.string.ok)
    val negativeOnClickListener = negativeOnClick ?: {}
    val negativeText = negativeButtonText ?: this.resources.getString(android.R.string.cancel)

    // The positive button is always present; with no arguments it reads OK and does nothing beyond
    // closing the dialog.
    val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setPositiveButton(positiveText) { _, _ -> positiveOnClickListener.invoke() }

    // An empty message is left out entirely, so a title-only dialog has no blank message area.
    if(message.isNotEmpty()){
        builder.setMessage(message)
    }

    // The negative button appears only when a text or a callback for it is given; a default Cancel
    // text alone is not enough to add it.
    if (negativeButtonText != null || negativeOnClick != null) {
        builder.setNegativeButton(negativeText) { _, _ -> negativeOnClickListener.invoke() }
    }

    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }
    // Any exception from show() is ignored, so no dialog appears and none of the callbacks ever
    // run.
    try {
        builder.show()
    }
    catch (e:Exception){}

}

// Modal dialog
fun Activity.showModalDialog(title: String? = null, message: String,
                                     positiveButtonText: String? = null,
                                     positiveOnClick: (() -> Unit)? = null,
                                     negativeButtonText: String? = null,
                                     negativeOnClick: (() -> Unit)? = null){
    // Same button rules as showDialog, but the title is optional and the message is always set.
    val positiveOnClickListener = positiveOnClick ?: {}
    val positiveText = positiveButtonText ?: this.resources.getString(android.R.string.ok)
    val negativeOnClickListener = negativeOnClick ?: {}
    val negativeText = negativeButtonText ?: this.resources.getString(android.R.string.cancel)

    // A null title is passed straight to setTitle, and the dialog then shows no title.
    val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> positiveOnClickListener.invoke() }

    // As in showDialog, the negative button is added only when its text or callback is given.
    if (negativeButtonText != null || negativeOnClick != null) {
        builder.setNegativeButton(negativeText) { _, _ -> negativeOnClickListener.invoke() }
    }

    var dialog: AlertDialog? = null
    try {
        // The non-cancelable flags are set on the already shown dialog, which still blocks back
        // press and outside taps from then on.
        dialog = builder.show()
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    } catch (e: Exception) { dialog?.dismiss() }
}

// Unsynchronized data dialog
fun Activity.showUnSynchronizedDataDialog(){
    // Shows the layout's fixed text; only the OK button is wired, and it just closes the dialog.
    val dialogView = layoutInflater.inflate(R.layout.dialog_unsynchronized_data, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    val okBtn = dialogView.findViewById<Button>(R.id.okBtn)
    var customDialog: AlertDialog? = null
    try {
        // The dialog stays cancelable, so back press or an outside tap also closes it.
        customDialog = builder.show()
        okBtn.setOnClickListener {
            customDialog!!.dismiss()
        }
    } catch (e: Exception) { customDialog?.dismiss() }
}

// Show alert to attention for User
fun Activity.showAttentionDialog(messageResourceId: Int, positiveOnClick: (() -> Unit)? = null){
    // Resolves the resource id and uses the String overload below.
    showAttentionDialog(resources.getString(messageResourceId), positiveOnClick)
}

// Show alert to attention for User without cancel
fun Activity.showAttentionDialogWithoutCancel(messageResourceId: Int, positiveOnClick: (() -> Unit)? = null){
    // Resolves the resource id and uses the non-cancelable String overload below.
    showAttentionDialogWithoutCancel(resources.getString(messageResourceId), positiveOnClick)
}

// Show alert to attention for User
fun Activity.showAttentionDialog(messageResource: String, positiveOnClick: (() -> Unit)? = null){
    // Reuses the unsynchronized-data layout but replaces its message with the given text.
    val positiveOnClickListener = positiveOnClick ?: {}
    val dialogView = layoutInflater.inflate(R.layout.dialog_unsynchronized_data, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    messageTv.text = messageResource
    // Centers the message, whatever gravity the layout gives it.
    messageTv.gravity = Gravity.CENTER
    val okBtn = dialogView.findViewById<Button>(R.id.okBtn)
    var customDialog: AlertDialog? = null
    try {
        // The dialog stays cancelable; back press or an outside tap closes it without running
        // positiveOnClick.
        customDialog = builder.show()
        okBtn.setOnClickListener {
            positiveOnClickListener.invoke()
            customDialog!!.dismiss()
        }
    } catch (e: Exception) { customDialog?.dismiss() }
}

// Show alert to attention for User without cancel
fun Activity.showAttentionDialogWithoutCancel(messageResource: String, positiveOnClick: (() -> Unit)? = null){
    // Same as showAttentionDialog, except that only the OK button can close the dialog.
    val positiveOnClickListener = positiveOnClick ?: {}
    val dialogView = layoutInflater.inflate(R.layout.dialog_unsynchronized_data, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    messageTv.text = messageResource
    messageTv.gravity = Gravity.CENTER
    val okBtn = dialogView.findViewById<Button>(R.id.okBtn)
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.show()
        // Set after show() on the live dialog; from then on back press and outside taps are
        // ignored.
        customDialog?.setCancelable(false)
        customDialog?.setCanceledOnTouchOutside(false)
        okBtn.setOnClickListener {
            positiveOnClickListener.invoke()
            customDialog!!.dismiss()
        }
    } catch (e: Exception) { customDialog?.dismiss() }
}

// Select option from Camera or Gallery dialog
fun Activity.showSelectPictureDialog(listener: OnItemSelected){
    // Reports the choice as an index to the listener: 0 for camera and 1 for gallery, closing the
    // dialog after the listener returns.
    val dialogView = layoutInflater.inflate(R.layout.dialog_select_picture, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
    val optionCameraTv = dialogView.findViewById<TextView>(R.id.optionCameraTv)
    val optionGalleryTv = dialogView.findViewById<TextView>(R.id.optionGalleryTv)
    var customDialog: AlertDialog? = null

    try {
        customDialog = builder.show()
        // Camera choice is reported as 0; callers compare against these exact numbers.
        optionCameraTv.setOnClickListener {
            listener.onSelect(0)
            customDialog!!.dismiss()
        }
        // Gallery choice is reported as 1.
        optionGalleryTv.setOnClickListener {
            listener.onSelect(1)
            customDialog!!.dismiss()
        }
        // Appends the limitations note to the gallery label at run time; each call inflates a
        // fresh view, so the note is added only once.
        val textPart1 = optionGalleryTv.text.toString()
        val textPart2 = getString(R.string.take_gallery_photo_limitations)
        val completeText = SpannableString("$textPart1 $textPart2")
        // Shrinks everything from the end of the original label to the end, including the joining
        // space, to 85 percent size; for a label of 7 characters the span starts at index 7.
        completeText.setSpan(RelativeSizeSpan(.85f), textPart1.length, completeText.length, 0)
        optionGalleryTv.text = completeText
    } catch (e: Exception) { customDialog?.dismiss() }
}

// Copy answer dialog; a checked checkbox calls the "don't ask" listener instead of the positive one
fun Activity.showCopyAnswerDialog(titleRes:Int, positiveOnClick: (() -> Unit)? = null, dontAskListener: (() -> Unit)? = null){
    // OK calls dontAskListener when the checkbox is ticked and positiveOnClick otherwise, never
    // both; Cancel calls neither.
    val dialogView = layoutInflater.inflate(R.layout.dialog_copy_answer, null)
    // Declared before the builder so the OK lambda can capture it; it is assigned below, and the
    // lambda reads it only on click, when it is already set.
    var checkCb: CheckBox? = null
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
            .setTitle(titleRes)
            .setPositiveButton(android.R.string.ok) { di, _ ->
                if(checkCb?.isChecked == true) {
                    dontAskListener?.invoke()
                }
                else {
                    positiveOnClick?.invoke()
                }

                di.dismiss()
            }
            .setNegativeButton(android.R.string.cancel) { di, _ ->
                di.dismiss()
            }
    // Looked up after the builder chain but before show(), so the checkbox reference is ready
    // before any button can be pressed.
    checkCb = dialogView.findViewById<CheckBox>(R.id.checkboxCb)
    try {
        builder.show()
    } catch (e: Exception) {}
}

/**
 * Single OK button; positiveOnClick runs before the dialog is dismissed.
 */
fun Activity.showCustomDialogWithIcon(message: String,
                                        positiveButtonText: String? = null,
                                        positiveOnClick: (() -> Unit)? = null,
                                        cancelListener: (() -> Unit)? = null
) {
    val positiveOnClickListener = positiveOnClick ?: {}
    val positiveText = positiveButtonText ?: this.resources.getString(android.R.string.ok)
    // The icon layout must provide messageTv and okBtn, or the setters below throw before the try.
    val dialogView = layoutInflater.inflate(R.layout.dialog_with_centered_icon, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)

    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    val okBtn = dialogView.findViewById<Button>(R.id.okBtn)

    messageTv.text = message
    okBtn.text = positiveText

    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.show()
        okBtn.setOnClickListener {
            positiveOnClickListener.invoke()
            customDialog!!.dismiss()
        }
    } catch (e: Exception) { customDialog?.dismiss() }
}

/**
 * Like showCustomDialogWithIcon, but with the note layout, which adds a title.
 */
fun Activity.showCustomNotesDialog(title: String, message: String,
                                         positiveButtonText: String? = null,
                                         positiveOnClick: (() -> Unit)? = null,
                                         cancelListener: (() -> Unit)? = null
) {
    val positiveOnClickListener = positiveOnClick ?: {}
    val positiveText = positiveButtonText ?: this.resources.getString(android.R.string.ok)
    // Uses the note layout, which must contain titleTv, messageTv and okBtn.
    val dialogView = layoutInflater.inflate(R.layout.dialog_note_mobile_form, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)

    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    val titleTv = dialogView.findViewById<TextView>(R.id.titleTv)
    val okBtn = dialogView.findViewById<Button>(R.id.okBtn)

    messageTv.text = message
    titleTv.text = title
    okBtn.text = positiveText

    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.show()
        okBtn.setOnClickListener {
            positiveOnClickListener.invoke()
            customDialog!!.dismiss()
        }
    } catch (e: Exception) { customDialog?.dismiss() }
}

/**
 * All texts are resource ids; setTitle and setMessage accept the ids directly, while the button id
 * is resolved here with an OK fallback.
 */
fun Activity.showDialog(title: Int, message: Int,
                                positiveButton: Int? = null,
                                positiveOnClick: (() -> Unit)? = null,
                                cancelListener: (() -> Unit)? = null){
    val positiveOnClickListener = positiveOnClick ?: {}
    // A null button id falls back to the platform OK string, which is the same rule
    // getPositiveButtonText keeps.
    val positiveText = if(positiveButton != null) resources.getString(positiveButton) else
        this.resources.getString(android.R.string.ok)

    val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ -> positiveOnClickListener.invoke() }


    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }
    try {
        builder.show()
    }
    catch (e:Exception){}

}


// Dialog
fun Activity.showDialog(title: String, message: String,
                        positiveButton: Int? = null,
                        positiveOnClick: (() -> Unit)? = null,
                        cancelListener: (() -> Unit)? = null){
    // Overload with String title and message and an Int? button resource; it has no negative
    // button.
    val positiveOnClickListener = positiveOnClick ?: {}

    // Null gives the platform OK text, otherwise the given string resource.
    val positiveText = getPositiveButtonText(positiveButton)

    // Always sets the message, even when empty, unlike the seven-argument showDialog.
    val builder = AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { dialogObject, _ ->
                positiveOnClickListener.invoke()
                // Dismissing here is explicit, although the platform button handler would also
                // close the dialog.
                dialogObject.dismiss()
            }

    // Only set when a listener is given, so with the default null a back press closes the dialog
    // with no callback.
    if (cancelListener != null) {
        builder.setOnCancelListener { dialogObject ->
            cancelListener()
            // Calls dismiss after the cancel callback, so the dialog closes even if the listener
            // does nothing.
            dialogObject.dismiss()
        }
    }

    try {
        builder.show()
    }
    catch (e:Exception) {}
}

/**
 * Shared fallback for Int button texts: a resource id gives its string, and null gives the
 * platform OK string.
 */
private fun Activity.getPositiveButtonText(positiveButton: Int?): String {

    val positiveText = if(positiveButton != null) resources.getString(positiveButton) else
        this.resources.getString(android.R.string.ok)
    return positiveText
}

/**
 * Same layout as showCustomDialog but the title argument is not shown, and each button dismisses
 * before running its callback.
 */
fun Activity.showCustomDialogWithAutoDismissing(title: String, message: String,
                                                  positiveButtonText: String? = null,
                                                  positiveOnClick: (() -> Unit)? = null,
                                                  negativeButtonText: String? = null,
                                                  negativeOnClick: (() -> Unit)? = null,
                                                  cancelListener: (() -> Unit)? = null
){
    val positiveOnClickListener = positiveOnClick ?: {}
    val positiveText = positiveButtonText ?: this.resources.getString(android.R.string.ok)
    val negativeOnClickListener = negativeOnClick ?: {}
    val negativeText = negativeButtonText ?: this.resources.getString(android.R.string.cancel)
    // The title view in this layout keeps whatever text and visibility the layout gives it.
    val dialogView = layoutInflater.inflate(R.layout.dialog_two_options, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)

    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    val yesBtn = dialogView.findViewById<Button>(R.id.yesBtn)
    val noBtn = dialogView.findViewById<Button>(R.id.noBtn)

    messageTv.text = message
    yesBtn.text = positiveText
    noBtn.text = negativeText

    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.show()

        // Dismiss comes first, so a callback that opens a new dialog does not have it stacked
        // above this one.
        yesBtn.setOnClickListener {
            customDialog!!.dismiss()
            positiveOnClickListener.invoke()
        }
        noBtn.setOnClickListener {
            customDialog!!.dismiss()
            negativeOnClickListener.invoke()
        }

        yesBtn.setBackgroundResource(R.color.capital_secondary)

    } catch (e: Exception) { customDialog?.dismiss() }

}

/**
 * Uses the builder's own positive and negative buttons on a custom view, so both are placed by the
 * AlertDialog rather than by the layout.
 */
fun Activity.showOfflineSyncManagerExplanationDialog(
        message: String,
        okButtonText: String? = null,
        okOnClick: (() -> Unit)? = null,
        supportButtonText: String? = null,
        supportOnClick: (() -> Unit)? = null,
        cancelListener: (() -> Unit)? = null
){
    val okOnClickListener = okOnClick ?: {}
    // Default texts come from app string resources, not the platform OK and Cancel.
    val okText = okButtonText ?: this.resources.getString(R.string.explanation_ok_button_text)
    val supportOnClickListener = supportOnClick ?: {}
    val supportText = supportButtonText ?: this.resources.getString(R.string.explanation_support_button_text)
    val dialogView = layoutInflater.inflate(R.layout.dialog_two_options_explanation_with_icons, null)
    // Each handler dismisses and then runs its callback; the support button is wired as the
    // negative button.
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton(okText){ di,_ ->
                di.dismiss()
                okOnClickListener.invoke()
            }
            .setNegativeButton(supportText){ di,_ ->
                di.dismiss()
                supportOnClickListener.invoke()
            }


    // Back press and outside tap stay enabled; cancelListener is called only on those, not on
    // button presses.
    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }

    // A failed show() is ignored and no callback runs.
    try {
        builder.show()
    } catch (e: Exception) { }
}

/**
 * Builds but does not show the dialog; the caller owns the returned dialog and must show and
 * dismiss it. With the default false, back press and outside taps do not close it.
 */
fun Activity.buildSpinnerDialog(cancelable:Boolean = false): AlertDialog {
    val li = LayoutInflater.from(this)
    val dialogView = li.inflate(R.layout.animated_dialog, null)
    // The TransparentDialog style is applied to the window that holds the animated layout.
    return AlertDialog.Builder(this, R.style.TransparentDialog)
            .setView(dialogView)
            .setCancelable(cancelable)
            .create()
}

/**
 * Time entry dialog: hours and minutes, optional AM/PM, an optional reason list, an optional time
 * zone list and a note. The first try sets up and prefills the views, the second attaches the Save
 * rule and the save action. Save calls saveOnClick with a new TimePickerData and closes the
 * dialog.
 */
@SuppressLint("StringFormatInvalid")
fun Activity.showCustomTimePickerDialog(timePickerData: TimePickerData?,
                                        saveOnClick: ((TimePickerData) -> Unit)? = null,
                                        cancelListener: (() -> Unit)? = null,
                                        showAMPM: Boolean,
                                        promptList: List<String?>,
                                        timezoneList: Map<String,String>?=null,
                                        defaultTimezone: Pair<String,String>?=null
){
    // A missing saveOnClick becomes a no-op that still accepts a TimePickerData, so the save path
    // never checks for null.
    val saveOnClickListener = saveOnClick ?: {}
    val dialogView = layoutInflater.inflate(R.layout.dialog_time_pick_timesheet, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)

    val saveBtn = dialogView.findViewById<Button>(R.id.saveBtn)
    val closeBtn = dialogView.findViewById<ImageView>(R.id.closeBtn)
    val pickAMPMLayout = dialogView.findViewById<LinearLayout>(R.id.pickAMPMLayout)
    val hoursEdt = dialogView.findViewById<EditText>(R.id.hoursEdt)
    val minutesEdt = dialogView.findViewById<EditText>(R.id.minutesEdt)
    val amTv = dialogView.findViewById<TextView>(R.id.amTv)
    val pmTv = dialogView.findViewById<TextView>(R.id.pmTv)
    val promptLayout = dialogView.findViewById<LinearLayout>(R.id.promptLayout)
    val promptSpinner = dialogView.findViewById<HintSpinner>(R.id.promptSpinner)
    val timezoneLayout = dialogView.findViewById<LinearLayout>(R.id.timezoneLayout)
    val timezoneSpinner = dialogView.findViewById<HintSpinner>(R.id.timezoneSpinner)
    val noteEdt = dialogView.findViewById<EditText>(R.id.noteEdt)

    // Covers only back press and outside tap; the close button and Save call dismiss, which does
    // not run this listener.
    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }
    var customDialog: AlertDialog? = null
    try {
        // Shown first so that every listener below can dismiss it through customDialog.
        customDialog = builder.show()
        closeBtn.setOnClickListener {
            customDialog!!.dismiss()
        }
        // Prefill from existing data; the text watchers are attached later, so this prefilled text
        // does not run the Save check, which first runs on the next edit or reason change.
        timePickerData?.let {
            hoursEdt.setText(it.hours)
            minutesEdt.setText(it.minutes)

            // AM or PM is stored in the enabled state of the two labels: the selected one is
            // disabled and highlighted. Save reads it back from amTv.isEnabled.
            if(it.hourTime == HourTime.AM) {
                amTv.setBackgroundColor(resources.getColor(R.color.colorAccent))
                amTv.setTextColor(resources.getColor(R.color.white))
                amTv.isEnabled = false
                pmTv.isEnabled = true
                pmTv.setBackgroundColor(resources.getColor(R.color.white))
                pmTv.setTextColor(resources.getColor(R.color.timesheet_border))
            }
            else if(it.hourTime == HourTime.PM){
                pmTv.setBackgroundColor(resources.getColor(R.color.colorAccent))
                pmTv.setTextColor(resources.getColor(R.color.white))
                pmTv.isEnabled = false
                amTv.isEnabled = true
                amTv.setBackgroundColor(resources.getColor(R.color.white))
                amTv.setTextColor(resources.getColor(R.color.timesheet_border))
            }

             // The note is prefilled as given, so a saved reason prefix stays in the note text.
             noteEdt.setText(it.note)
        }

        // With reasons, the spinner gets a hint adapter over promptList; with none, the reason row
        // is hidden and the note hint is cleared.
        if(promptList.isNotEmpty()) {
            promptSpinner.adapter = HintArrayAdapter(dialogView.context, R.layout.support_simple_spinner_dropdown_item,
                    android.R.id.text1, promptList, R.string.select_a_reason)
        }
        else{
            // With no reasons, only a non-empty note can satisfy the Save rule, since the spinner
            // is not used.
            promptLayout.visibility = View.GONE
            noteEdt.hint = ""
        }

        // With no data or no hourTime, the dialog starts on AM; if the data is PM, the prefill
        // above has already chosen PM, and this block is skipped.
        if(timePickerData?.hourTime == null){
            amTv.setBackgroundColor(resources.getColor(R.color.colorAccent))
            amTv.setTextColor(resources.getColor(R.color.white))
            amTv.isEnabled = false
            pmTv.isEnabled = true
            pmTv.setBackgroundColor(resources.getColor(R.color.white))
            pmTv.setTextColor(resources.getColor(R.color.timesheet_border))
        }

        // Only visibility changes: hourTime is still read from the labels when hidden, so it
        // defaults to AM unless data set PM.
        if(showAMPM)
            pickAMPMLayout.visibility = View.VISIBLE
        else
            pickAMPMLayout.visibility = View.GONE

        // Time zone keys become the spinner items in the map's iteration order; the value at the
        // chosen position is what is saved.
        if(timezoneList != null && timezoneList.isNotEmpty()){
            val timezoneAdapter = HintArrayAdapter(dialogView.context, R.layout.support_simple_spinner_dropdown_item, android.R.id.text1,
                    timezoneList.mapTo(ArrayList(timezoneList.size)){ it.key }, R.string.select)
            // indexOf gives -1 when defaultTimezone is null or its key is not in the map; for keys
            // [A, B, C] and default B it gives 1.
            val timeZoneIndex = timezoneList.keys.indexOf(defaultTimezone?.first)
            timezoneSpinner.adapter = timezoneAdapter
            // The index goes to HintSpinner's viewModelSelection property, which is set after the
            // adapter so that a matching item exists.
            timezoneSpinner.viewModelSelection = timeZoneIndex
        }
        else{
            timezoneLayout.visibility = View.GONE
        }

        // Hours are limited to 1 to 12 with AM/PM and 0 to 12 without, and to at most two
        // characters; RangeInputFilter gets the bounds as given.
        hoursEdt.filters = arrayOf(RangeInputFilter(if(showAMPM) 1 else 0, 12),InputFilter.LengthFilter(2))
        // Minutes are limited to 0 to 59 and two characters.
        minutesEdt.filters = arrayOf(RangeInputFilter(0, 59), InputFilter.LengthFilter(2))

        // Tapping AM disables and highlights it and re-enables PM, so exactly one label is
        // disabled at a time.
        amTv.setOnClickListener{
            amTv.setBackgroundColor(resources.getColor(R.color.colorAccent))
            amTv.setTextColor(resources.getColor(R.color.white))
            amTv.isEnabled = false
            pmTv.isEnabled = true
            pmTv.setBackgroundColor(resources.getColor(R.color.white))
            pmTv.setTextColor(resources.getColor(R.color.timesheet_border))
        }
        pmTv.setOnClickListener{
            pmTv.setBackgroundColor(resources.getColor(R.color.colorAccent))
            pmTv.setTextColor(resources.getColor(R.color.white))
            pmTv.isEnabled = false
            amTv.isEnabled = true
            amTv.setBackgroundColor(resources.getColor(R.color.white))
            amTv.setTextColor(resources.getColor(R.color.timesheet_border))
        }

    } catch (e: Exception) {
        // A failed setup closes the dialog and returns early, so the Save rule and save action are
        // never attached to a half-built dialog.
        customDialog?.dismiss()
        return
    }
    // Save is enabled only when hours and minutes are non-empty and either the note is non-empty
    // or the spinner reports a selected reason. The same check is repeated in all four listeners
    // below, and they must stay in step.
    try {
        hoursEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Example: hours "9", minutes "30", empty note and no reason keeps Save off;
                // typing one note character turns it on.
                if (!hoursEdt.text.isNullOrEmpty() && !minutesEdt.text.isNullOrEmpty()
                        && (!noteEdt.text.isNullOrEmpty() || promptSpinner.viewModelSelectedItem != null)) {
                    saveBtn.isEnabled = true
                    saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
                } else {
                    saveBtn.isEnabled = false
                    saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        minutesEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!hoursEdt.text.isNullOrEmpty() && !minutesEdt.text.isNullOrEmpty()
                        && (!noteEdt.text.isNullOrEmpty() || promptSpinner.viewModelSelectedItem != null)) {
                    saveBtn.isEnabled = true
                    saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
                } else {
                    saveBtn.isEnabled = false
                    saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // RxBinding emits the current selection as soon as it subscribes; skip(1) drops that first
        // event, so only real user changes run the check.
        promptSpinner.itemSelections().skip(1).subscribe {
            if (!hoursEdt.text.isNullOrEmpty() && !minutesEdt.text.isNullOrEmpty()
                    && (!noteEdt.text.isNullOrEmpty() || promptSpinner.viewModelSelectedItem != null)) {
                saveBtn.isEnabled = true
                saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
            } else {
                saveBtn.isEnabled = false
                saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
            }
        }

        // The note watcher lets a typed note alone meet the reason-or-note part of the rule.
        noteEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!hoursEdt.text.isNullOrEmpty() && !minutesEdt.text.isNullOrEmpty()
                        && (!noteEdt.text.isNullOrEmpty() || promptSpinner.viewModelSelectedItem != null)) {
                    saveBtn.isEnabled = true
                    saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
                } else {
                    saveBtn.isEnabled = false
                    saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })



        // Builds the saved note as the chosen reason, a space, then the typed note; the space is
        // added only when both are non-empty.
        saveBtn.setOnClickListener {
            // The disabled label is the selected one, so a disabled amTv means AM and anything
            // else means PM.
            val hourTime = if(!amTv.isEnabled) HourTime.AM else HourTime.PM
            // No selected reason gives -1, and getOrNull then returns null, so the reason part
            // becomes an empty string.
            val promptSelectedText = promptList.getOrNull(promptSpinner.viewModelSelectedItem ?:-1) ?:""
            val textoToConcatenate = noteEdt.text?.toString() ?: ""
            // Example: reason "Late start" and note "traffic" give "Late start traffic"; a reason
            // with no note gives "Late start".
            val separator = if(promptSelectedText.isNotEmpty() && textoToConcatenate.isNotEmpty()) " " else ""
            // Hours and minutes are passed as the raw text; the time zone is the map value at the
            // spinner position, or null when there is no list or no element at that position.
            saveOnClickListener.invoke(TimePickerData(hoursEdt.text.toString(),minutesEdt.text.toString(),hourTime,
                    "$promptSelectedText$separator$textoToConcatenate", timezoneList?.values?.elementAtOrNull(timezoneSpinner.selectedItemPosition)))
            customDialog!!.dismiss()
        }
    }
    catch (e:Exception){
        customDialog?.dismiss()
    }
}

/**
 * Message dialog with OK and a close icon: OK runs the callback and dismisses, while the close
 * icon only dismisses.
 */
@SuppressLint("StringFormatInvalid")
fun Activity.showCancelDialog(messageResource: String, positiveOnClick: (() -> Unit)? = null){
    val positiveOnClickListener = positiveOnClick ?: {}

    val dialogView = layoutInflater.inflate(R.layout.dialog_cancel_dialog, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)
    val messageTv = dialogView.findViewById<TextView>(R.id.messageTv)
    messageTv.text = messageResource
    messageTv.gravity = Gravity.CENTER
    val okBtn = dialogView.findViewById<Button>(R.id.okBtn)
    val closeBtn = dialogView.findViewById<ImageView>(R.id.closeBtn)
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.show()
        // After show(), the window is resized to a width of 700 and a height of 500 pixels; with
        // no window the call is skipped.
        with(customDialog?.window) {
            this?.setLayout(700, 500)
        }
        okBtn.setOnClickListener {
            positiveOnClickListener.invoke()
            customDialog!!.dismiss()

        }
        // Closing here skips the callback, and since the dialog is cancelable, back press and
        // outside taps do the same.
        closeBtn.setOnClickListener {
            customDialog!!.dismiss()
        }

    } catch (e: Exception) {
        customDialog?.dismiss()
    }
}

/**
 * Form for a labor or material line: description, number, hours and a rate typed as currency. The
 * four text watchers control the Save button. Save parses the fields and calls saveOnClick with a
 * TimeAndMaterialForTicketData.
 */
@SuppressLint("StringFormatInvalid")
fun Activity.showCustomAddHoursOrMaterialDialog(
        saveOnClick: ((TimeAndMaterialForTicketData) -> Unit)? = null,
        cancelListener: (() -> Unit)? = null,
        titleOfDialog:String,
        hideHoursField:Boolean
) {

    val saveOnClickListener = saveOnClick ?: {}
    val dialogView = layoutInflater.inflate(R.layout.view_tm_add_hours_or_materials, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)

    val saveBtn = dialogView.findViewById<Button>(R.id.saveBtn)
    val closeBtn = dialogView.findViewById<ImageView>(R.id.closeBtn)
    val titleTv = dialogView.findViewById<TextView>(R.id.title)
    val laborTv = dialogView.findViewById<TextView>(R.id.laborTv)
    val laborEdt = dialogView.findViewById<EditText>(R.id.laborEdt)
    val numberEdt = dialogView.findViewById<EditText>(R.id.numberEdt)
    val hoursLayout = dialogView.findViewById<LinearLayout>(R.id.hoursLayout)
    val hoursEdt = dialogView.findViewById<EditText>(R.id.hoursEdt)
    val rateEdt = dialogView.findViewById<EditText>(R.id.rateEdt)
    titleTv.text = titleOfDialog

    // Material mode relabels the first field as a description, hides hours and fills it with "0"
    // so the four-field Save rule can still pass.
    if(hideHoursField){
        laborTv.text = resources.getText(R.string.description)
        laborEdt.hint = resources.getText(R.string.enter_description)
        hoursLayout.visibility = View.GONE
        // Set before any watcher is attached, so it does not trigger the Save check; on save,
        // hours are sent as null in this mode anyway.
        hoursEdt.setText("0")
    }

    if (cancelListener != null) {
        builder.setOnCancelListener { cancelListener() }
    }
    // Shown before wiring so that the close and save handlers can dismiss it.
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.show()
        closeBtn.setOnClickListener {
            customDialog!!.dismiss()
        }

        laborEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Save is enabled only when all four fields are non-empty. The same rule is
                // repeated in every watcher below and must be kept in step. Content is not
                // validated here; save checks that the numbers parse.
                if (!laborEdt.text.isNullOrEmpty() &&
                        !numberEdt.text.isNullOrEmpty() &&
                        !hoursEdt.text.isNullOrEmpty() &&
                        !rateEdt.text.isNullOrEmpty()) {
                    saveBtn.isEnabled = true
                    saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
                } else {
                    saveBtn.isEnabled = false
                    saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        numberEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!laborEdt.text.isNullOrEmpty() &&
                        !numberEdt.text.isNullOrEmpty() &&
                        !hoursEdt.text.isNullOrEmpty() &&
                        !rateEdt.text.isNullOrEmpty()) {
                    saveBtn.isEnabled = true
                    saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
                } else {
                    saveBtn.isEnabled = false
                    saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        hoursEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!laborEdt.text.isNullOrEmpty() &&
                        !numberEdt.text.isNullOrEmpty() &&
                        !hoursEdt.text.isNullOrEmpty() &&
                        !rateEdt.text.isNullOrEmpty()) {
                    saveBtn.isEnabled = true
                    saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
                } else {
                    saveBtn.isEnabled = false
                    saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The rate watcher reads the field through a weak reference; when it has been cleared,
        // formatting is skipped but the Save rule still runs.
        val weakEdt = WeakReference<EditText>(rateEdt)

        // Reformats the rate as US currency while typing
        rateEdt.addTextChangedListener(object : TextWatcher {

            // Treats all digits typed as cents and redraws the field as a US dollar amount, so the
            // user never types the decimal point.
            override fun afterTextChanged(s: Editable?) {
                val edt = weakEdt.get()
                if (edt != null) {
                    // The watcher removes itself before setText and adds itself back after, or
                    // setText would call afterTextChanged again without end.
                    edt.removeTextChangedListener(this)
                    if (s != null && s.toString().isNotEmpty()) {
                        // Removes the dollar sign, commas and dots, then anything else that is not
                        // a digit, leaving only the digits; "$0.050" becomes "0050".
                        var editedString = s.toString().replace("\$","").replace(",","")
                                .replace(".","").replace(Regex("[^\\d.]"),"")
                        // Text with no digits left, such as a lone "$", becomes 0 and is shown as
                        // "$0.00".
                        if (editedString.isEmpty()) editedString = "0"
                        // The digit string becomes a whole number at two decimal places; "0050"
                        // becomes 50.00.
                        var parsed = BigDecimal(editedString).setScale(2, BigDecimal.ROUND_FLOOR)
                        // Dividing by 100 at scale two moves the value to cents: 50.00 becomes
                        // 0.50, shown as "$0.50". Typing "5" next gives "$0.505", then 505 and
                        // "$5.05".
                        parsed = parsed.divide(BigDecimal(100),BigDecimal.ROUND_FLOOR)
                        val formatter = NumberFormat.getCurrencyInstance(Locale.US)
                        formatter?.let {
                            val formatted = formatter.format(parsed)
                            edt.setText(formatted)
                            // Puts the cursor back at the end, so the next typed digit is appended
                            // on the right and shifts the amount up.
                            edt.setSelection(edt.length())
                        }
                    }
                    // Re-added even when the text was empty and not reformatted; clearing the
                    // field leaves it empty and turns Save off.
                    edt.addTextChangedListener(this)
                }
                // Runs after any reformatting, so it sees the final field text.
                if (!laborEdt.text.isNullOrEmpty() &&
                        !numberEdt.text.isNullOrEmpty() &&
                        !hoursEdt.text.isNullOrEmpty() &&
                        !rateEdt.text.isNullOrEmpty()) {
                    saveBtn.isEnabled = true
                    saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
                } else {
                    saveBtn.isEnabled = false
                    saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // Save does nothing unless the button is enabled and the number parses as a float, and
        // hours must parse too unless they are hidden. Example: number "3", hours "1.5" and rate
        // "$12.50" give 3.0, 1.5 and 12.5.
        saveBtn.setOnClickListener {
            // Laborious text is not checked beyond being non-empty; the number and hours must be
            // plain float text, so "2,5" is rejected and the dialog stays open.
            if(saveBtn.isEnabled && numberEdt.text.toString().toFloatOrNull() != null &&
                    (hideHoursField || hoursEdt.text.toString().toFloatOrNull() != null)) {
                // The rate is parsed after removing the dollar sign and commas, so "$1,234.56"
                // becomes 1234.56; in material mode hours are sent as null.
                saveOnClickListener.invoke(TimeAndMaterialForTicketData(laborEdt.text.toString(),
                        numberEdt.text.toString().toFloat(),
                        if(hideHoursField) null else hoursEdt.text.toString().toFloat(),
                        rateEdt.text.toString().replace("\$","").replace(",","").toFloat()))
                customDialog!!.dismiss()
            }
        }
    }
    catch (e:Exception){
        customDialog?.dismiss()
    }
}

/**
 * Edits one markup number: prefilled from markup, and Save returns the parsed float and closes the
 * dialog.
 */
@SuppressLint("StringFormatInvalid")
fun Activity.showCustomAddMarkupDialog(
        saveOnClick: ((Float) -> Unit)? = null,
        markup: Float
) {

    val saveOnClickListener = saveOnClick ?: {}
    val dialogView = layoutInflater.inflate(R.layout.dialog_tm_edit_markup, null)
    val builder = AlertDialog.Builder(this)
            .setView(dialogView)

    val saveBtn = dialogView.findViewById<Button>(R.id.saveBtn)
    val closeBtn = dialogView.findViewById<ImageView>(R.id.closeBtn)
    val markupEt = dialogView.findViewById<EditText>(R.id.inputEt)
    // Float.toString output, so a markup of 10 shows as "10.0"; this is set before the watcher, so
    // it does not run the Save check.
    markupEt.setText(markup.toString())
    var customDialog: AlertDialog? = null
    try {
        customDialog = builder.show()
        closeBtn.setOnClickListener {
            customDialog!!.dismiss()
        }

        // Only emptiness is checked while typing; whether the text is a number is checked on save.
        markupEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables save. Non-numeric input is ignored on save.
                if (!markupEt.text.isNullOrEmpty()) {
                    saveBtn.isEnabled = true
                    saveBtn.setBackgroundColor(resources.getColor(R.color.colorAccent))
                } else {
                    saveBtn.isEnabled = false
                    saveBtn.setBackgroundColor(resources.getColor(R.color.timesheet_border))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // With non-numeric text such as "abc", Save stays enabled but does nothing, and the dialog
        // stays open.
        saveBtn.setOnClickListener {
            // Both conditions are needed: an enabled button alone could hold text that toFloat
            // would fail on.
            if(saveBtn.isEnabled && markupEt.text.toString().toFloatOrNull() != null) {
                saveOnClickListener.invoke(markupEt.text.toString().toFloat())
                customDialog!!.dismiss()
            }
        }
    }
    catch (e:Exception){
        customDialog?.dismiss()
    }
}
//endregion
