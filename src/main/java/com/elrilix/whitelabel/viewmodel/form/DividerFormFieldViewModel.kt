/*
 * Models a divider row that holds no value: not required, always valid and empty, and never
 * fillable. Only its DIVIDER view type sets it apart from the bottom-buttons row.
 */
package com.elrilix.whitelabel.viewmodel.form

import com.elrilix.whitelabel.model.FormFieldData

/**
 * The line that closes the rows of a nested option.
 */
class DividerFormFieldViewModel(data: FormFieldData,
                                override val dataCallback: FormItemViewModelCallback) : NonHeaderFormFieldViewModel(data) {

    override val required: Boolean = false
    override val viewType: FormFieldViewModel.ViewType
        get() = FormFieldViewModel.ViewType.DIVIDER

    override fun isValidCurrentValue(): Boolean = true
    override fun isEmpty(): Boolean = true
    override fun isFillable(): Boolean = false
}
