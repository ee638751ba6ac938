/*
 * Supplies data and isHeader false for rows that aren't headers; subclasses supply the rest.
 */
package com.elrilix.whitelabel.viewmodel.form

import com.elrilix.whitelabel.model.FormFieldData

/**
 * Base of every row that sits under a header (and folds with it).
 */
abstract class NonHeaderFormFieldViewModel(override val data: FormFieldData) : FormFieldViewModel {
    override var isHeader: Boolean = false
}
