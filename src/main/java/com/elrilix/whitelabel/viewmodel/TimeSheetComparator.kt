/*
 * Sorts timesheets for the list by shown name, then by payroll start. It reads
 * viewModel.isSupervisor on every comparison, so that flag must not change during a sort.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.TimeSheet

/**
 * Orders timesheets by the name the list shows (the employee's for supervisors, the supervisor's
 * otherwise), ignoring case, then by payroll start.
 */
class TimeSheetComparator(private val viewModel: TimeSheetListViewModel) : Comparator<TimeSheet> {
    override fun compare(o1: TimeSheet, o2: TimeSheet): Int {
        val byName = shownName(o1).compareTo(shownName(o2), ignoreCase = true)
        if (byName != 0) return byName
        // A missing payroll start counts as empty and sorts first; otherwise the strings compare
        // character by character.
        return (o1.payrollStart ?: "").compareTo(o2.payrollStart ?: "")
    }

    private fun shownName(timeSheet: TimeSheet): String =
            if (viewModel.isSupervisor)
                timeSheet.user?.let { "${it.first_name} ${it.last_name}" } ?: ""
            else
                timeSheet.supervisor?.let { "${it.first_name} ${it.last_name}" } ?: ""
}
