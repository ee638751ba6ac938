/*
 * Forwards each Unit event to the given click listener's onClick; the argument is unused.
 */
package com.elrilix.whitelabel.controller.timesheet

internal class ProjectNameClickHandler(
    private val clickListener: DailyReportsController.ClickListener
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        clickListener.onClick()
    }
}
