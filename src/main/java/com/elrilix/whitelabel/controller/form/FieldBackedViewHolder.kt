/*
 * Base holder for form rows backed by a field view model, giving subclasses title rendering, the
 * note button, required-field marking and subscription lifetime. bind shows the title with an
 * asterisk and the required colour while the current value is invalid, then applies an italic or
 * default typeface. updateCurrentValue writes to the view model and sets isChanged, so the next
 * touch on the row reports its position to the controller as focused. onAttach starts a fresh
 * CompositeSubscription and onDetach unsubscribes it, so subclasses add their subscriptions after
 * calling super.onAttach.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import butterknife.bindOptionalView
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showCustomNotesDialog
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout
import rx.subscriptions.CompositeSubscription

open class FieldBackedViewHolder(view: View, open var mainController: FormController) : FormViewHolder<FieldBackedFormFieldViewModel>(view) {
  /**
   * Replaced on each attach because an unsubscribed CompositeSubscription immediately unsubscribes
   * anything added to it later.
   */
  var compositeSubscription = CompositeSubscription()
    private val textView: TextView by bindView(R.id.tvTitle)
    private val noteButton: View? by bindOptionalView(R.id.noteButton)
    private val defaultTextViewTypeface = textView.typeface
    private var isRequired = false
    private var currentRequiredNeeded = false
    /**
     * Starts true so the first touch after construction reports focus. It is cleared after each
     * report and set again by updateCurrentValue.
     */
    protected var isChanged = true

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        applyNoteButton()
        checkForRequiredField(viewModel)
        (itemView as TouchInterceptingLinearLayout).setTouchInterceptListener {
            if (isChanged) {
                mainController.setFocusedRow(adapterPosition)
                isChanged = false
            }
        }

        if (viewModel.useItalic()) {
            makeTextItalic()
        } else {
            makeTextDefault()
        }
    }


    fun updateCurrentValue(newValue: Any?) {
        isChanged = true
        viewModel?.currentValue?.value = newValue

    }

    open fun makeTextItalic() {
        textView.setTypeface(textView.typeface, Typeface.ITALIC)
    }

    open fun makeTextDefault() {

        textView.setTypeface(defaultTextViewTypeface)

    }

    override fun onAttach() {
        compositeSubscription.unsubscribe()
        compositeSubscription = CompositeSubscription()
    }

    override fun onDetach() {
        compositeSubscription.unsubscribe()
    }

    private fun applyNoteButton() {
        val text = viewModel?.formField?.note
        // A null note falls back to true through the elvis operator, so the button is hidden for
        // null or empty notes.
        noteButton?.setVisible(!(text?.isEmpty() ?: true))
        noteButton?.setOnClickListener {
            val note = viewModel?.formField?.note
            if (!note.isNullOrEmpty())
                // The check uses the note read at click time, while the dialog shows the text
                // captured when the button was set up.
                mainController.showCustomNotesDialog(mainController.resources!!.getString(R.string.note_dialog_title),
                        text!!)
        }
    }

    private fun checkForRequiredField(viewModelForChecking: FieldBackedFormFieldViewModel) {
        isRequired = viewModelForChecking.required
        // The asterisk and colour follow whether the value is invalid, not the required flag.
        // isRequired only gates the later updates in markRequiredField.
        currentRequiredNeeded = !viewModelForChecking.isValidCurrentValue()
        val reqAsteriks = (if (currentRequiredNeeded) "*" else "")
        textView.text = reqAsteriks + viewModelForChecking.title
        textView.setTextColor(mainController.getColor(if (currentRequiredNeeded) R.color.requiredTitleColor else R.color.formTextColor))
    }

    protected fun markRequiredField(fieldChanged: Boolean, viewModelForChecking: FieldBackedFormFieldViewModel = viewModel!!) {
        // Acts only for required fields whose marked state differs. For example, a required field
        // already marked and passed true is left unchanged.
        if (isRequired && currentRequiredNeeded != fieldChanged) {
            currentRequiredNeeded = fieldChanged
            val reqAsteriks = if (fieldChanged) "*" else ""
            textView.text = reqAsteriks + viewModelForChecking.title
            textView.setTextColor(mainController.getColor(if (currentRequiredNeeded) R.color.requiredTitleColor else R.color.formTextColor))
        }
    }
}
