/*
 * Maps a picked position through the list of category names to a crew category id, stores it on
 * the crew user, then refreshes the save button state.
 */
package com.elrilix.whitelabel.controller.timesheet

import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users.CrewUser

internal class CrewUserCategoryHandler(
    private val user: CrewUser,
    private val controller: DailyReportsController,
    private val list: ArrayList<String>
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // An index outside the list throws IndexOutOfBoundsException before the user is changed.
        user.crewCategory = controller.viewModel.getCrewCategoryByName(list[index]).id
        controller.viewModel.updateSaveButton()
    }
}
