/*
 * Carries no arguments, so listeners read the changed selection themselves.
 */
package com.elrilix.whitelabel.viewmodel.form

/**
 * Told when the user checks or unchecks an option of a multiple-options row.
 */
interface SelectionChangeListener {
    fun onSelectionChanged()
}
