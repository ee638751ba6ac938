/*
 * Reordering the constants reorders the screen rows, and their ordinal values shift with them.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * Rows of the project screen, in display order. Expandable rows open an edit/create pair, the
 * others open their list at once.
 */
enum class ProjectItemViewModel(val expandable: Boolean) {
    INSPECTIONS(true),
    MOBILE_FORMS(true),
    TOOLBOX_TALKS(true),
    PROCEDURES(false),
    PROCESS_FLOWS(false),
    SAFETY_DATA_SHEETS(false),
    FILE_CABINET(false)
}
