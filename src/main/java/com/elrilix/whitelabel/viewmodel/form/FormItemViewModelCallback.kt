/*
 * Lets form rows reach the form. Each row holds one as dataCallback and calls it on user actions,
 * as HeaderFormFieldViewModel does to fold and unfold.
 */
package com.elrilix.whitelabel.viewmodel.form

/**
 * What form rows ask of the form (FormViewModel): store a row's value, track group sets, react to
 * nested options, copy a group and fold or unfold a header's rows.
 */
interface FormItemViewModelCallback {
    fun persistValue(position: Int)
    fun updateActiveGroupSet(groupId: Int, setId: Long)
    fun onNestedOptionSelected(fieldId: Long)
    fun duplicateGroupItems(groupId: Int)
    fun hideItemsUnderHeader(headerId: Int)
    fun showItemsUnderHeader(headerId: Int)
}
