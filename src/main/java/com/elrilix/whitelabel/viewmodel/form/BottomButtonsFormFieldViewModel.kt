/*
 * Models the closing button row, which holds no value. It is never required, always valid and
 * empty, not fillable, and uses the COMPLETE_BUTTONS view type.
 */
package com.elrilix.whitelabel.viewmodel.form

import com.elrilix.whitelabel.model.FormFieldData

/**
 * The last row of a form, with the complete and email buttons.
 */
class BottomButtonsFormFieldViewModel(data: FormFieldData,
                                      override val dataCallback: FormItemViewModelCallback) : NonHeaderFormFieldViewModel(data) {

    override val required: Boolean = false
    override val viewType: FormFieldViewModel.ViewType
        get() = FormFieldViewModel.ViewType.COMPLETE_BUTTONS

    override fun isValidCurrentValue(): Boolean = true
    override fun isEmpty(): Boolean = true
    override fun isFillable(): Boolean = false
}
