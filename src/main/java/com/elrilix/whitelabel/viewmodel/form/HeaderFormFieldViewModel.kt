/*
 * Models a section-header row that keeps its own collapsed flag and asks the form, through the
 * callback, to hide or show the rows sharing its headerId.
 */
package com.elrilix.whitelabel.viewmodel.form

import com.elrilix.whitelabel.model.FormField
import com.elrilix.whitelabel.model.FormFieldData

/**
 * A section header; a click folds or unfolds the rows under it (those with its headerId).
 */
class HeaderFormFieldViewModel(override val data: FormFieldData,
                               val formField: FormField,
                               override val dataCallback: FormItemViewModelCallback,
                               var collapsed: Boolean) : FormFieldViewModel {

    override var isHeader: Boolean = true
    override val required: Boolean = false
    override val viewType: FormFieldViewModel.ViewType
        get() = FormFieldViewModel.ViewType.HEADER

    /**
     * Copied once at construction, so a later change to formField.name isn't shown.
     */
    val title: String = formField.name

    /**
     * Flips the flag before calling, so false becomes true and hideItemsUnderHeader runs.
     * Assigning collapsed directly tells the form nothing.
     */
    fun onHeaderClick() {
        collapsed = !collapsed
        if (collapsed) {
            dataCallback.hideItemsUnderHeader(data.headerId)
        } else {
            dataCallback.showItemsUnderHeader(data.headerId)
        }
    }

    /**
     * A header holds no value, so it is always valid and empty and never filled in.
     */
    override fun isValidCurrentValue(): Boolean = true
    override fun isEmpty(): Boolean = true
    override fun isFillable(): Boolean = false
}
