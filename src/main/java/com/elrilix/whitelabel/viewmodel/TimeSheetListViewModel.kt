/*
 * Backs a weekly timesheet list by holding the week bounds and that week's sorted timesheets as
 * observable Variables. Construction injects dependencies, then schedules a load for the range
 * derived from the current date. nextWeek and previousWeek shift firstDayOfWeek by seven days and
 * reload. Each load asks TimeSheetUseCase for the range and replaces timesheetList only if no
 * other week has been set in the meantime. getTimesheetState and getTimeSheetPeriodString derive
 * per-row display values.
 */
package com.elrilix.whitelabel.viewmodel

import android.os.Handler
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.domain.timesheet.TimeSheetUseCase
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.TimeSheet
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel.Companion.TIMESHEET_STATE
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

class TimeSheetListViewModel(jvmBundle: JvmBundle) : ViewModel(jvmBundle) {

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var service: NetworkService

    @Inject
    lateinit var syncManager: SyncManager

    override var title: String = "Timesheets"

    /**
     * Starts empty and is replaced wholesale by each accepted load, never appended to.
     */
    val timesheetList = Variable(listOf<TimeSheet>())

    /**
     * These are placeholders until the first delayed load sets both bounds from
     * DateOnlyDate.getRange.
     */
    var firstDayOfWeek = Variable(Date())
    var lastDayOfWeek = Variable(Date())

    var isSupervisor = false

    init {
        // Injection must come first, because the lateinit fields are read right after and reading
        // an unset one throws.
        DaggerService.appComponent.inject(this)
        isTitleUpperCase.value = false
        // Computed once here, so later role changes are not reflected in isSupervisor.
        isSupervisor = accountManager.isAdminOrSupervisor()
        init()
    }

    fun nextWeek() {
        val date = firstDayOfWeek.value
        val cal = Calendar.getInstance()
        cal.time = date
        // Calendar.add rolls over month and year, e.g. 28 January plus 7 days gives 4 February.
        cal.add(Calendar.DAY_OF_MONTH, +7)
        setNewWeekForTimeSheet(cal.time)
    }

    fun previousWeek() {
        val date = firstDayOfWeek.value
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DAY_OF_MONTH, -7)
        setNewWeekForTimeSheet(cal.time)
    }

    fun hasInternetConnection(): Boolean {
        return syncManager.connected.value!!
    }

    fun init() {
        // The load is posted 500 ms later on this Handler's looper, so timesheetList stays empty
        // until then.
        Handler().postDelayed({
            setNewWeekForTimeSheet(Date())
        }, 500)
    }

    fun getTimesheetState(timeSheet: TimeSheet): TIMESHEET_STATE {
        // Both ids must be non-null, so two missing ids never count as the same user.
        val equalUser = timeSheet.user?.id != null && accountManager.user != null && timeSheet.user?.id == accountManager.user?.id
        // EDIT needs all three conditions: admin or supervisor, someone else's sheet, and one of
        // the listed stage codes. For example, a supervisor's own sheet is VIEW in any stage.
        val viewState = if (accountManager.isAdminOrSupervisor() && !equalUser && (timeSheet.stage == "o" || timeSheet.stage == "s" || timeSheet.stage == "a")) {
            TIMESHEET_STATE.EDIT
        } else {
            TIMESHEET_STATE.VIEW
        }
        return viewState
    }

    fun getTimeSheetPeriodString(timeSheet: TimeSheet): String {
        var retString = ""
        // If either bound is missing, the result is an empty string rather than a partial range.
        if (timeSheet.payrollStart != null && timeSheet.payrollEnd != null) {
            val start = DateOnlyDate.formatTextToDateFormat2(timeSheet.payrollStart)
            val end = DateOnlyDate.formatTextToDateFormat2(timeSheet.payrollEnd)
            retString = "$start - $end"
        }
        return retString
    }

    private fun setNewWeekForTimeSheet(date: Date) {
        // The week is rebuilt from the given date, so nextWeek and previousWeek pass
        // firstDayOfWeek shifted by 7 days.
        val range = DateOnlyDate.getRange(date, 7)
        firstDayOfWeek.value = range.first
        lastDayOfWeek.value = range.second
        // The request always uses the newly set bounds; a reply is ignored once another week has
        // been set since it was sent.
        val requestedStart = range.first
        TimeSheetUseCase(service).getTimeSheets(firstDayOfWeek.value, lastDayOfWeek.value, object: OnUseCaseResult<List<TimeSheet>> {
            override fun onFinished(output: List<TimeSheet>?) {
                // The check compares by reference against the Date object captured above.
                if (firstDayOfWeek.value !== requestedStart) return
                // A null output keeps the current list; otherwise null entries are dropped and the
                // rest are sorted with TimeSheetComparator before publishing.
                output?.let { sheetList ->
                    timesheetList.value = sheetList.filterNotNull().sortedWith(TimeSheetComparator(this@TimeSheetListViewModel))
                }
            }
        })
    }

    companion object {
        /**
         * Builds a view model with a fresh JvmBundle; construction itself triggers injection and
         * the delayed first load.
         */
        fun create(): TimeSheetListViewModel {
            return TimeSheetListViewModel(JvmBundle())
        }
    }
}
