/*
 * A question-group row shows "+ Add <groupName>", and a click asks the callback to duplicate the
 * items of that group. The row is never required, and it counts as valid, empty and not fillable.
 */
package com.elrilix.whitelabel.viewmodel.form

import com.elrilix.whitelabel.model.FormFieldData

class GroupFormFieldViewModel(override val data: FormFieldData, override val dataCallback: FormItemViewModelCallback): FormFieldViewModel {

    override val viewType: FormFieldViewModel.ViewType
        get() = FormFieldViewModel.ViewType.QUESTION_GROUP
    override var isHeader: Boolean = false
    override val required: Boolean = false

    /**
     * The !! throws at construction when data.groupName is null.
     */
    val title = "+ Add ${data.groupName!!}"

    fun onGroupClick() {
        dataCallback.duplicateGroupItems(data.groupId)
    }

    override fun isValidCurrentValue(): Boolean = true
    override fun isEmpty(): Boolean = true
    override fun isFillable(): Boolean = false
}
