/*
 * Drives the time card screen for the signed-in user. Construction injects dependencies and
 * triggers sync fetches, with extra settings and terms fetches for admins and supervisors. It then
 * sets the title to the user's name, builds the item list and asynchronously loads the current
 * week's time sheets, whose count goes into timesheetsCount. Each call to onActivated re-reads the
 * open time card to refresh the short status label.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.SharedPreferences
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.TimeCardTable
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.domain.timesheet.TimeSheetUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.TimeSheet
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.util.Date
import javax.inject.Inject

class TimeCardViewModel(
        bundle: JvmBundle
) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var service: NetworkService
    @Inject
    lateinit var sharedPrefs: SharedPreferences
    @Inject
    lateinit var config: Config
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var analytics: Analytics

    override var title: String = ""
    var timecardItems: List<TimeCardItemViewModel> = emptyList()
    var myTimeCardStatus: String = ""

    val timesheetsCount = Variable(0)

    init {
        // Injection must precede everything below, since reading any lateinit field before it
        // throws UninitializedPropertyAccessException.
        DaggerService.getAppComponent().inject((this))
        syncManager.checkInternetConnection()
        syncManager.fetchTimeCards()
        syncManager.fetchTimeCardSettings()
        syncManager.fetchTimeCardNoteList()
        syncManager.fetchProjects()
        syncManager.fetchInternalUsers()
        if (accountManager.isAdminOrSupervisor()) {
            syncManager.fetchTMSettings()
            syncManager.fetchTMTerms()
        }

        isTitleUpperCase.value = false
        title = if (accountManager.user != null) "${accountManager.user?.firstName} ${accountManager.user?.lastName}" else ""

        updateTimecardItems()
        // Items are built synchronously just above, so the list is filled before the time sheet
        // request answers; the callback then rebuilds it.
        setNewWeekForTimeSheet(Date())
    }

    override fun onActivated() {
        super.onActivated()
        // Map the open time card's status code to the label shown for it
        myTimeCardStatus = db.getBlocking(TimeCard::class.java, TimeCardTable.openTimeCardQuery())?.let {
            // Any other status code maps to an empty label, and the outer ?: fallback also gives
            // an empty label when there is no open time card.
            when (it.status) {
                "m",
                "mw" -> {
                    "ML"
                }
                "b",
                "i" -> {
                    "IN"
                }
                else -> ""
            }
        } ?: ""
    }

    private fun updateTimecardItems() {
        val items = ArrayList<TimeCardItemViewModel>()

        // Items keep the enum's declaration order. The method only filters, so calling it again
        // gives the same list for the same role.
        for (item in TimeCardItemViewModel.values()) {

            // Optional items are only shown to admins and supervisors
            if (item.optional && !accountManager.isAdminOrSupervisor()) continue

            items.add(item)
        }

        timecardItems = items
    }

    private fun setNewWeekForTimeSheet(date: Date) {
        // The date and 7 go to DateOnlyDate.getRange, and its two components become the start and
        // end bounds of the time sheet request.
        val range = DateOnlyDate.getRange(date, 7)
        TimeSheetUseCase(service).getTimeSheets(range.component1(), range.component2(), object : OnUseCaseResult<List<TimeSheet>> {
            override fun onFinished(output: List<TimeSheet>?) {
                // A null result leaves timesheetsCount and the items unchanged.
                if (output != null) {
                    timesheetsCount.value = output.size
                    updateTimecardItems()
                }
            }
        })
    }

    companion object {
        fun create(): TimeCardViewModel {
            val bundle = JvmBundle()
            return TimeCardViewModel(bundle)
        }
    }
}
