/*
 * Forwards each Unit event to the given click listener's onClick, ignoring the Unit value.
 */
package com.elrilix.whitelabel.controller.timesheet

internal class ProjectIdClickHandler(
    private val clickListener: DailyReportsController.ClickListener
) : (Unit) -> Unit {

    override fun invoke(unit: Unit) {
        clickListener.onClick()
    }
}
