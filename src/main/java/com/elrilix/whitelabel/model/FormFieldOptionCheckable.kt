package com.elrilix.whitelabel.model

/**
 * A row of a multiple-options field: the option, its stored link to the report field if any, and
 * whether it is ticked.
 */
data class FormFieldOptionCheckable(
    val formFieldOption: FormFieldOption,
    var multiAnswer: ReportField2MultiAnswer? = null,
    var checked: Boolean = false
)
