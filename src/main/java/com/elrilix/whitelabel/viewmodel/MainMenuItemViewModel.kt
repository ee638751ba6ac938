/*
 * Lists the main menu entries, each paired with the drawable resource id used as its icon.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.R

enum class MainMenuItemViewModel(val image: Int) {
    PROJECTS(R.drawable.ic_projects),
    OPEN_ISSUES(R.drawable.ic_open_issues_triangle),
    ANALYTICS(R.drawable.ic_analytics),
    TIMECARD(R.drawable.ic_timescard),
    LESSONS_LEARNED(R.drawable.ic_lessons_learned),
    BATCH_REPORTING(R.drawable.ic_batch_reporting)
}
