/*
 * Edits a numeric form answer. bind writes the view model's display value into the EditText, and
 * onAttach streams every text change back into the view model's currentValue while flagging empty
 * input and marking the field as changed. The italic and default styling from the parent is also
 * applied to the edit text.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.EditText

import butterknife.bindView

import com.elrilix.completecare.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.jakewharton.rxbinding.widget.textChanges

class NumberViewHolder(view: View, override var mainController: FormController) : FieldBackedViewHolder(view, mainController) {

    val editText: EditText by bindView(R.id.editText)

    private val defaultEditTextTypeface = editText.typeface

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        // The field is cleared first so the appended display value replaces any text left from a
        // previously bound field.
        editText.setText("")
        editText.append(viewModel.displayValue())
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        editText.setTypeface(editText.getTypeface(), Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        editText.setTypeface(defaultEditTextTypeface)
    }

    override fun onAttach() {
        super.onAttach()

        // Nothing is bound when no view model has been set yet.
        viewModel?.let {
            // RxBinding's textChanges emits the current text on subscription, then one value per
            // edit.
            editText.textChanges()
                    .map {
                        // Empty or null text passes true, so an emptied field is marked as a
                        // missing required value.
                        markRequiredField(it.isNullOrEmpty())
                        it.toString()
                    }
                    .doOnNext { isChanged = true }
                    .bindTo(it.currentValue)
                    .addToComposite(compositeSubscription)
        }
    }

}
