/*
 * Edits a text form field through a clearable edit text. bind empties the editor and fills it with
 * the view model's display value. onAttach then streams every text change into the view model's
 * current value, updates the required marker, flags the row as changed and reports focus to the
 * controller. When showAskRemoveDialog is true, the clear button asks for confirmation first, and
 * the emptied text then flows through the same text stream.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.widget.TextView
import butterknife.bindView
import com.elrilix.completecare.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.ClearableEditText
import com.jakewharton.rxbinding.widget.textChanges

open class TextViewHolder(
    view: View,
    override var mainController: FormController,
    private val showAskRemoveDialog: Boolean = true
) : FieldBackedViewHolder(view, mainController) {

    companion object {
        const val KEY_TAG = "TextViewHolder"
    }

    open val editText: ClearableEditText by bindView(R.id.editText)

    open val tvTitle: TextView by bindView(R.id.tvTitle)

    /**
     * Captured before any italic style, so makeTextDefault can restore the original face.
     */
    private val defaultEditTextTypeface: Typeface = editText.typeface


    fun log(message: String) {
        Log.d(KEY_TAG, message)
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        // Clearing first stops a reused holder from keeping the previous field's text in front of
        // the appended value.
        editText.setText("")
        editText.append(viewModel.displayValue())
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        editText.setTypeface(editText.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        editText.setTypeface(defaultEditTextTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // RxBinding's textChanges emits the current text on subscription, so the required marker
        // reflects the bound value as soon as the row attaches.
        viewModel?.let { viewModel ->
            editText
                .textChanges()
                .map { text ->
                    markRequiredField(text.isNullOrEmpty())
                    text.toString()
                }
                .doOnNext {
                    // Every emission, including the initial one, sets isChanged.
                    isChanged = true
                }
                .bindTo(viewModel.currentValue)
                .addToComposite(compositeSubscription)
            // Only gaining focus is reported. Losing focus is ignored.
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    fieldInFocus()
                }
            }
        }
        // This is registered outside the viewModel block, so the clear dialog is wired even when
        // no view model is bound.
        if (showAskRemoveDialog) {
            editText.setOnClearClickTextListener(object : ClearableEditText.OnHandleClearClickTextListener {
                override fun onClearClick() {
                    // On OK, setText("") goes through textChanges, so an empty string reaches
                    // currentValue and the field is marked required.
                    mainController.showDialog(
                        "Remove Text?",
                        "",
                        "OK",
                        { editText.setText("") },
                        "Cancel"
                    )

                }
            })
        }
    }

    private fun fieldInFocus() {
        // adapterPosition is read at the moment focus arrives, so it reflects the row's current
        // position in the form.
        mainController.setFocusedRow(adapterPosition)
    }
}
