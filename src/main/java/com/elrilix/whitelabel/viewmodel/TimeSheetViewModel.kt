/*
 * Loads, shows and edits the time sheet for one payroll period. Construction reads the screen's
 * inputs from the bundle, loads the users the sheet can be assigned to, and fetches cost codes.
 * Only after the cost codes arrive does it fetch the existing sheet, or build a new open one.
 * Loaded sheets and time edits go through updateCurrentTimeSheet, which rebuilds the per-day rows
 * from the sheet's time cards and sets the button and signature flags. Screen edits flow from
 * updateTime through updateTimeCardInCurrentTimeSheet into the time cards, and autoSave may then
 * post the sheet. The stage string moves between "o", "s" and "a" through submit, approve, save
 * and the rule in postCurrentTimesheet.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.SharedPreferences

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.domain.base.OnUseCaseResultWithFinish
import com.elrilix.whitelabel.domain.timesheet.CostCodeUseCase
import com.elrilix.whitelabel.domain.timesheet.TimeSheerUsersUseCase
import com.elrilix.whitelabel.domain.timesheet.TimeSheetUseCase
import com.elrilix.whitelabel.domain.timesheet.TimeSheetUsers
import com.elrilix.whitelabel.domain.timesheet.UploadSignatureImageUseCase
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.model.Activity
import com.elrilix.whitelabel.model.ActivityToShow
import com.elrilix.whitelabel.model.CostCode
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Day
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.TimeCardNote
import com.elrilix.whitelabel.model.TimeSheet
import com.elrilix.whitelabel.model.TimeSheetSupervisor
import com.elrilix.whitelabel.model.TimeSheetUser
import com.elrilix.whitelabel.model.TimecardSupervisor
import com.elrilix.whitelabel.model.TimecardUser
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.TimeCardSettingsSharedPrefHelper
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

import javax.inject.Inject

import kotlin.Pair

import rx.lang.kotlin.onError

class TimeSheetViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject
    lateinit var service: NetworkService
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var sharedPrefs: SharedPreferences

    /**
     * This override stays empty; the visible title is put into titleVariable by initFromBundle.
     */
    override var title = ""
    /**
     * Set from the bundle's stored ordinal. It picks the user query in initUsers, gates autoSave
     * and decides showTotalHoursLayout.
     */
    var timesheetState = Variable(TIMESHEET_STATE.CREATE)

    val period = Variable("")
    /**
     * Epoch milliseconds, or 0L when the bundle lacks them. Both bound the user queries, and
     * periodStart becomes payrollStart of a newly built sheet.
     */
    val periodStart = Variable(0L)
    val periodEnd = Variable(0L)

    /**
     * Stays null until the network answer arrives in initCurrentTimeSheet; most mutators guard it
     * with let.
     */
    var currentTimeSheet: TimeSheet? = null
    /**
     * Set to true by updateSupervisor, updateEmployee and updateTimeCardInCurrentTimeSheet and
     * never cleared here; in EDIT state autoSave posts only when it is true.
     */
    var currentTimeSheetEdited = false
    /**
     * Written by updateTime before the card is updated, because updateCurrentTimeSheet reads it to
     * reopen a submitted or approved sheet.
     */
    var currentTimeSheetOnlyTimeEdited = false
    /**
     * Holds only the result for the most recently updated time card. When it is true on an
     * approved sheet, postCurrentTimesheet recomputes the stage before posting.
     */
    private var isActivitiesChanged: Boolean = false

    val stage = Variable("")

    val textHint = Variable("")
    val employeeId = Variable<Long?>(null)

    /**
     * Filled by the database observable in initUsers; userList is the sorted or search-filtered
     * view of it.
     */
    private val originalUserList: Variable<List<InternalUser>> = Variable(emptyList())
    val userList: Variable<List<InternalUser>> = Variable(emptyList())
    val userSearchQuery: Variable<String> = Variable("")
    /**
     * The last user picked through updateSupervisor or updateEmployee.
     */
    val choosedUser = Variable<InternalUser?>(null)

    var signed = false

    val supervisorName = Variable("")
    /**
     * Replaced with a freshly built list each time updateCurrentTimeSheet runs, so row objects do
     * not survive a sheet update.
     */
    val timeSheetDayList = Variable<List<TimeSheetDay>>(emptyList())
    /**
     * Filled before the sheet is requested so convertTimeSheetToDayList can resolve activity cost
     * code ids against it.
     */
    val costCodeList = Variable<MutableList<CostCode>>(mutableListOf())
    val showTotalHoursLayout = Variable(false)
    val totalWeeklyHoursValue = Variable("")
    val signatureImage = Variable<Image?>(null)
    val showSignatureBlock = Variable(false)
    val showSubmitButton = Variable(false)
    val showApproveButton = Variable(false)
    val showSaveButton = Variable(false)
    val submitted = Variable(false)
    val loading = Variable(false)

    var timezoneList = mapOf<String, String>()
    /**
     * Assigned in init after injection, since sharedPrefs only exists once inject has run.
     */
    var defaultTimeZone: Pair<String, String>

    /**
     * Falls back to an empty list when the helper returns null.
     */
    val notePrompts: Variable<List<String>> = Variable(listOf())

    /**
     * Order matters here. Injection must come first because initFromBundle reads sharedPrefs.
     * initUsers needs the state and period bounds set by initFromBundle. currentTimeSheet is still
     * null while initUsers runs, so the CREATE query falls back to the signed-in user's id.
     */
    init {
        DaggerService.appComponent.inject(this)
        initFromBundle()
        initUsers()
        initCurrentTimeSheet()

        timezoneList = TimeCardSettingsSharedPrefHelper.timezoneList
        defaultTimeZone = TimeCardSettingsSharedPrefHelper.getDefaultTimezone(sharedPrefs)

        notePrompts.value = TimeCardSettingsSharedPrefHelper.getNotePromptList(sharedPrefs)?.toList() ?: emptyList()
    }

    /**
     * One row per Day value. Times are epoch milliseconds and timecard is the backing card's id,
     * which is null for a card not yet saved. totalHoursOfTheDay is "" unless the card has both in
     * and out times.
     */
    data class TimeSheetDay(
            var timecard: Long?,
            var day: Day,
            var date: Long,
            var totalHoursOfTheDay: String?,
            var greenCheck: Boolean,
            var redCircle: Boolean,
            var startTime: Long?,
            var mealStartTime: Long?,
            var mealEndTime: Long?,
            var endTime: Long?,
            var activities: MutableList<ActivityToShow>?,
            var status: String?,
            var notes: MutableList<TimeCardNote>,
            var timeZone: String?
    )

    /**
     * Sorted by lowercased "first last", so "adam Young" ("adam young") comes before "Zoe Adams"
     * ("zoe adams").
     */
    private fun getUsers(): List<InternalUser> =
            originalUserList.value.sortedBy {
                userObjectToNameSurname(it).lowercase()
            }

    /**
     * Case-insensitive substring match on the joined name, so the query "n s" matches "John Smith"
     * because "john smith" contains "n s".
     */
    private fun getUsersBySearchQuery(searchQuery: String): List<InternalUser> =
            getUsers().filter { user ->
                userObjectToNameSurname(user).lowercase().contains(searchQuery.lowercase())
            }.sortedBy { userObjectToNameSurname(it).lowercase() }

    fun userObjectToNameSurname(user: InternalUser): String =
            "${user.firstName} ${user.lastName}"

    private fun initFromBundle() {
        // Picks the constant whose ordinal equals the stored int, matching what create stores. The
        // !! throws if the key is absent, and first throws if no constant has that ordinal.
        timesheetState.value = TIMESHEET_STATE.values().first { it.ordinal == bundle.int(KEY_TIME_SHEET_STATE)!! }
        isTitleUpperCase.value = false
        this.titleVariable.value = bundle.string(KEY_TIME_SHEET_EMPLOYEE) ?: ""
        this.subTitleVariable.value = bundle.string(KEY_TIME_SHEET_EMPLOYEE_TEXT_ID) ?: ""
        // May be null, in which case the supervisor query in initUsers uses the signed-in user's
        // id.
        this.employeeId.value = bundle.long(KEY_TIME_SHEET_EMPLOYEE_ID)
        this.textHint.value = TimeCardSettingsSharedPrefHelper.getTextHint(sharedPrefs)

        period.value = bundle.string(KEY_TIME_SHEET_PERIOD) ?: ""
        periodStart.value = bundle.long(KEY_TIME_SHEET_PERIOD_START) ?: 0L
        periodEnd.value = bundle.long(KEY_TIME_SHEET_PERIOD_END) ?: 0L
        stage.value = bundle.string(KEY_TIME_SHEET_STAGE_VALUE) ?: ""
    }

    /**
     * In CREATE state it asks which users are available to the supervisor; in the other states it
     * asks which supervisors are available to the employee. Both paths then keep only local users
     * whose ids the response lists.
     */
    private fun initUsers() {
        if (this.timesheetState.value == TIMESHEET_STATE.CREATE) {
            TimeSheerUsersUseCase(service).getAvailableUsers(
                    currentTimeSheet?.supervisor?.id ?: accountManager.user!!.id,
                    Date(periodStart.value),
                    Date(periodEnd.value),
                    object : OnUseCaseResult<TimeSheetUsers> {
                        override fun onFinished(output: TimeSheetUsers?) {
                            if (output !== null) {
                                // Observes the local ALL_USERS list, so each emission reruns the
                                // filters below and feeds the result into originalUserList.
                                db.getOneListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
                                        .onBackpressureDrop()
                                        .onError { throwable -> throwable.printStackTrace() }
                                        .map { users ->
                                            users.filter {
                                                // Keeps a user whose id appears in the response's
                                                // admins, supervisors or employees.
                                                output.admins?.any { adminId -> adminId == it.id }!!
                                                        || output.supervisors?.any { supervisorId -> supervisorId == it.id }!!
                                                        || output.employees?.any { employeeId -> employeeId == it.id }!!
                                            }
                                        }
                                        .map { users ->
                                            users.map {
                                                // The lambda ignores its row, so any only checks
                                                // that the day list is non-empty. With no rows yet,
                                                // every user gets false; otherwise only the current
                                                // sheet's supervisor gets true.
                                                it.isSupervisor = timeSheetDayList.value.any { timeSheetDay ->
                                                    currentTimeSheet?.supervisor?.id == it.id
                                                }
                                                it
                                            }
                                        }
                                        .map { users ->
                                            if (timesheetState.value == TIMESHEET_STATE.CREATE)
                                                // Admins and the signed-in user are dropped while in
                                                // CREATE state; in any other state only the bundle's
                                                // employee is kept.
                                                users.filter { !it.isAdmin && it.id != accountManager.user?.id }
                                            else
                                                users.filter { it.id == employeeId.value }
                                        }
                                        .bindTo(originalUserList)
                            }
                        }
                    }
            )
        } else {
            // Unlike the CREATE branch, this path keeps admins and the signed-in user.
            TimeSheerUsersUseCase(service).getAvailableSupervisors(
                    employeeId.value ?: accountManager.user!!.id,
                    Date(periodStart.value),
                    Date(periodEnd.value),
                    object : OnUseCaseResult<TimeSheetUsers> {
                        override fun onFinished(output: TimeSheetUsers?) {
                            if (output !== null) {
                                db.getOneListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
                                        .onBackpressureDrop()
                                        .onError { throwable -> throwable.printStackTrace() }
                                        .map { users ->
                                            users.filter {
                                                output.admins?.any { adminId -> adminId == it.id }!!
                                                        || output.supervisors?.any { supervisorId -> supervisorId == it.id }!!
                                                        || output.employees?.any { employeeId -> employeeId == it.id }!!
                                            }
                                        }
                                        .map { users ->
                                            users.map {
                                                it.isSupervisor = timeSheetDayList.value.any { timeSheetDay ->
                                                    currentTimeSheet?.supervisor?.id == it.id
                                                }
                                                it
                                            }
                                        }
                                        .bindTo(originalUserList)
                            }
                        }
                    }
            )

        }

        // Any new user list resets userList to the full sorted list, even while a search query is
        // set, until the query changes again.
        originalUserList
                .asObservable()
                .subscribe {
                    userList.value = getUsers()
                }
        userSearchQuery.asObservable()
                .subscribe { searchQuery: String ->
                    when {
                        // An empty query shows every user; any other query filters by name.
                        searchQuery.isEmpty() -> userList.value = getUsers()
                        else -> userList.value = getUsersBySearchQuery(searchQuery)
                    }
                }
    }

    private fun initCurrentTimeSheet() {
        // Blocking database read on the calling thread; only ids of active projects are sent for
        // cost codes.
        val projectIds = db.getListBlocking(Project::class.java, ProjectTable.ACTIVE_QUERY).mapNotNull { it.id }

        // loading is turned off once an existing sheet is loaded or a new one is built.
        loading.value = true

        // The sheet is requested only in onFinished, after the cost codes have been added, so
        // activities in the first day list can be matched to CostCode objects.
        CostCodeUseCase(service).getCostCodesByProjectIds(
                projectIds,
                object : OnUseCaseResultWithFinish<List<CostCode?>> {
                    override fun onResult(output: List<CostCode?>) {
                        // Appends to the existing list in place instead of assigning a new value.
                        costCodeList.value.addAll(output.filterNotNull())
                    }

                    override fun onFinished() {
                        // A null timeSheetId given to create reads back as null here and leads to
                        // a new sheet.
                        if (bundle.long(KEY_TIME_SHEET_ID) != null) {
                            TimeSheetUseCase(service).getTimeSheet(bundle.long(KEY_TIME_SHEET_ID)!!,
                                    object : OnUseCaseResult<TimeSheet> {
                                        override fun onFinished(output: TimeSheet?) {
                                            // Loading is cleared even on a null result;
                                            // currentTimeSheet then stays null and the day list
                                            // stays empty.
                                            loading.value = false
                                            output?.let { updateCurrentTimeSheet(it) }
                                        }
                                    })
                        } else {
                            // A new sheet is open (stage "o"), supervised by the signed-in user
                            // and has no cards. Cards for each day are created and appended by
                            // getTimeCardByDay while the day list is built.
                            val timeSheet = TimeSheet(
                                    null,
                                    null,
                                    payrollStart = DateOnlyDate.format(periodStart.value),
                                    null,
                                    null,
                                    null,
                                    null,
                                    supervisor = TimeSheetSupervisor(
                                            id = accountManager.user!!.id,
                                            first_name = accountManager.user!!.firstName,
                                            last_name = accountManager.user!!.lastName),
                                    null,
                                    timecardList = mutableListOf(),
                                    stage = "o",
                                    null,
                                    true,
                                    false,
                                    dirtyAt = ISO8601Date(System.currentTimeMillis()),
                                    lastModifiedDate = System.currentTimeMillis()
                            )
                            loading.value = false
                            updateCurrentTimeSheet(timeSheet)
                            // The save button is turned on only for a newly built sheet.
                            showSaveButton.value = true
                        }
                    }
                }
        )
    }

    internal fun updateCurrentTimeSheet(timeSheet: TimeSheet) {
        // Assigned before anything else because getTimeCardByDay, reached through
        // convertTimeSheetToDayList, appends missing cards to currentTimeSheet's list and copies
        // its supervisor and user ids.
        currentTimeSheet = timeSheet

        // A time-picker edit on a submitted ("s") or approved ("a") sheet drops the signature and
        // reopens the sheet as "o".
        if (currentTimeSheetOnlyTimeEdited && ((currentTimeSheet?.stage == "a") || (currentTimeSheet?.stage == "s"))) {
            currentTimeSheet?.signature = null
            currentTimeSheet?.stage = "o"
        }

        // Empty unless both name parts are present.
        supervisorName.value = if (timeSheet.supervisor?.first_name != null && timeSheet.supervisor?.last_name != null) {
            "${timeSheet.supervisor?.first_name} ${timeSheet.supervisor?.last_name}"
        } else {
            ""
        }

        // Left at its previous value when hours is null.
        timeSheet.hours?.let {
            totalWeeklyHoursValue.value = TimeUtils.convertFloatToHoursAndMinutes(it)
        }
        timeSheetDayList.value = convertTimeSheetToDayList(timeSheet)

        // True only when the sheet belongs to the signed-in user.
        val employeeLoggedIn = timeSheet.user != null
                && accountManager.user != null
                && timeSheet.user!!.id == accountManager.user!!.id

        // Shown only to the sheet's owner while the sheet is open.
        showSubmitButton.value = employeeLoggedIn && timeSheet.stage == "o"
        // Shown only when the signed-in user supervises a submitted sheet, every day with a start
        // time has greenCheck, and at least one day has a start time. For example, two started
        // days with one green hides it. With no started day, all is true but any is false, so it
        // is hidden too.
        showApproveButton.value = timeSheet.supervisor!!.id == accountManager.user!!.id
                && timeSheet.stage == "s"
                && timeSheetDayList.value.filter { day -> day.startTime != null }.all { day -> day.greenCheck }
                && timeSheetDayList.value.any { day -> day.startTime != null }

        // Shown only to the owner of an open sheet when no day is clocked in without an out time.
        showSignatureBlock.value = employeeLoggedIn && timeSheetDayList.value.none { it.redCircle } && timeSheet.stage == "o"

        showTotalHoursLayout.value = timesheetState.value == TIMESHEET_STATE.VIEW
    }

    fun hasInternetConnection(): Boolean {
        // The !! throws if connected holds no value yet.
        return syncManager.connected.value!!
    }

    /**
     * Uploads the signature image first; only a returned image id leads to signing and posting. A
     * null upload result leaves the sheet untouched.
     */
    fun submit(imageFilename: String) {
        UploadSignatureImageUseCase(service).uploadSignatureImage(imageFilename,
                object: OnUseCaseResult<Long>  {
                    override fun onFinished(output: Long?) {
                        output?.let { imageId ->
                            currentTimeSheet?.let { timeSheet ->
                                timeSheet.signature = imageId
                                // Set on the local object before posting, so it stays "s" locally
                                // even if the post returns null.
                                timeSheet.stage = "s"
                                TimeSheetUseCase(service).postTimeSheet(timeSheet, object : OnUseCaseResult<TimeSheet> {
                                    override fun onFinished(output: TimeSheet?) {
                                        if (output !== null) {
                                            // Only a non-null post result marks the screen as
                                            // submitted.
                                            this@TimeSheetViewModel.submitted.value = true
                                        }
                                    }
                                })
                            }
                        }
                    }
                }
        )
    }

    fun approve() {
        currentTimeSheet?.let { timeSheet ->
            timeSheet.stage = "a"
            TimeSheetUseCase(service).postTimeSheet(timeSheet, object : OnUseCaseResult<TimeSheet>{
                override fun onFinished(output: TimeSheet?) {
                    if (output !== null) {
                        this@TimeSheetViewModel.submitted.value = true
                    }
                }
            })
        }
    }

    /**
     * Because the stage is forced to "o" here, the recompute branch in postCurrentTimesheet, which
     * needs "a", is skipped. Passing true makes a successful post set submitted.
     */
    fun save() {
        currentTimeSheet?.let { timeSheet ->
            timeSheet.stage = "o"
            postCurrentTimesheet(true)
        }
    }

    private fun postCurrentTimesheet(shouldSubmit: Boolean) {
        // Only an approved sheet whose last time card edit changed its activities gets its stage
        // recomputed.
        if (isActivitiesChanged == true && currentTimeSheet!!.stage == "a") {
            var isAllTimeCardsSigned = false

            // stops at the first time card that is not signed
            currentTimeSheet?.timecardList?.let { timecardList ->
                for (timeCard in timecardList) {
                    // A card with a null greenCheck keeps the previous value. A first card with
                    // null therefore leaves false and stops the loop, and an empty list also gives
                    // false.
                    timeCard.greenCheck?.let { isAllTimeCardsSigned = it }
                    if (!isAllTimeCardsSigned) {
                        break
                    }
                }
            }

            // Stays submitted only if it is signed and every card checked is green. For example,
            // an approved sheet whose edited activities no longer match the day's hours falls back
            // to "o".
            currentTimeSheet!!.stage = if (currentTimeSheet!!.signature !== null && isAllTimeCardsSigned) {
                "s"
            } else {
                "o"
            }
        }
        currentTimeSheet?.let { timeSheet ->
            TimeSheetUseCase(service).postTimeSheet(timeSheet, object : OnUseCaseResult<TimeSheet> {
                override fun onFinished(output: TimeSheet?) {
                    // autoSave passes false, so a background post never marks the screen as
                    // submitted.
                    if (output !== null && shouldSubmit) {
                        this@TimeSheetViewModel.submitted.value = true
                    }
                }
            })
        }
    }

    fun autoSave() {
        // Posts in EDIT state only when there are unsaved edits and nothing was submitted yet. In
        // VIEW state it posts for admins or supervisors regardless of those flags, since && binds
        // tighter than ||.
        if ((!submitted.value && currentTimeSheetEdited && timesheetState.value == TIMESHEET_STATE.EDIT
                        || (timesheetState.value == TIMESHEET_STATE.VIEW && accountManager.isAdminOrSupervisor()))
        ) {
            postCurrentTimesheet(false)
        }
    }

    fun updateSupervisor(internalUser: InternalUser) {
        choosedUser.value = internalUser
        // Only the sheet's supervisor is replaced; existing cards keep their supervisor and the
        // day list is not rebuilt.
        currentTimeSheet?.supervisor = TimeSheetSupervisor(
                id = internalUser.id,
                first_name = internalUser.firstName,
                last_name = internalUser.lastName
        )
        currentTimeSheetEdited = true
    }

    fun updateEmployee(internalUser: InternalUser) {
        choosedUser.value = internalUser
        val timeSheetUser = TimeSheetUser(
                id = internalUser.id,
                username = internalUser.username,
                first_name = internalUser.firstName,
                last_name = internalUser.lastName
        )
        val timecardUser = TimecardUser(
                id = internalUser.id
        )
        currentTimeSheet?.let { timeSheet ->
            timeSheet.user = timeSheetUser
            // Every existing card gets the new user. Cards created later by getTimeCardByDay copy
            // currentTimeSheet's user id, so they match as well.
            currentTimeSheet!!.timecardList!!.forEach {
                it.user = timecardUser
            }
        }
        currentTimeSheetEdited = true
    }

    fun updateTime(timeSheetDay: TimeSheetDay, fromTimePicker: Boolean = false) {
        currentTimeSheetOnlyTimeEdited = fromTimePicker

        // Normally a single row, since convertTimeSheetToDayList builds one row per Day value.
        val currentTimeCards = timeSheetDayList.value.filter { listTime -> listTime.day == timeSheetDay.day }
        currentTimeCards.forEach { currentTimeCard ->
            timeSheetDay.startTime?.let {
                timeSheetDay.mealStartTime?.let {
                    // A meal start earlier than the start time is moved a day later. Each shift
                    // compares against the unshifted previous value taken from timeSheetDay.
                    currentTimeCard.mealStartTime = shiftTimeInterval(timeSheetDay.startTime!!, timeSheetDay.mealStartTime!!)
                }
            }
            timeSheetDay.mealStartTime?.let {
                timeSheetDay.mealEndTime?.let {
                    currentTimeCard.mealEndTime = shiftTimeInterval(timeSheetDay.mealStartTime!!, timeSheetDay.mealEndTime!!)
                }
            }
            timeSheetDay.endTime?.let {
                // End time is compared with the latest time that is set: meal end, then meal
                // start, then start. With none set, 0L never triggers a shift. For example, start
                // 22:00 and end 06:00 on the same date gives end plus 24 hours.
                val previousTimeObject = timeSheetDay.mealEndTime ?: timeSheetDay.mealStartTime ?: timeSheetDay.startTime ?: 0L
                currentTimeCard.endTime = shiftTimeInterval(previousTimeObject, timeSheetDay.endTime!!)
            }
            // Runs inside the loop, so each matching row triggers a card update and a possible
            // autoSave.
            updateTimeCardInCurrentTimeSheet(timeSheetDay)

            autoSave()
        }
    }

    /**
     * Adds 24 hours exactly once, so a value more than a day before prevTimeObject still ends up
     * earlier.
     */
    private fun shiftTimeInterval(prevTimeObject: Long, currentTimeObject: Long): Long {
        return if (currentTimeObject < prevTimeObject) {
            val dateFromTimeInMilliseconds = Calendar.getInstance()
            dateFromTimeInMilliseconds.time = Date(currentTimeObject)
            dateFromTimeInMilliseconds.add(Calendar.HOUR_OF_DAY, 24)
            dateFromTimeInMilliseconds.time.time
        } else {
            currentTimeObject
        }
    }

    private fun convertTimeSheetToDayList(timesheet: TimeSheet): MutableList<TimeSheetDay> {
        val timeSheetDayList = mutableListOf<TimeSheetDay>()
        // The position in Day.values() is the day offset from payrollStart, so the row for index 2
        // is dated payrollStart plus two days.
        Day.values().forEachIndexed { dayIndex, dayValue ->
            val timeSheetDay = TimeSheetDay(
                    timecard = null,
                    day = dayValue,
                    date = System.currentTimeMillis(),
                    totalHoursOfTheDay = null,
                    greenCheck = false,
                    redCircle = false,
                    startTime = null,
                    mealStartTime = null,
                    mealEndTime = null,
                    endTime = null,
                    activities = null,
                    status = null,
                    notes = mutableListOf(),
                    timeZone = null
            )
            // May create and append a new card when no card matches this day.
            val timeCard = getTimeCardByDay(dayValue, timesheet)
            timeSheetDay.timecard = timeCard.id
            timeSheetDay.date = calculateDateForDay(timesheet.payrollStart!!, dayIndex)

            // Meal break length runs from mealIn to mealOut, or to outDate when the meal was never
            // ended. For example, 12:00 to 12:30 gives 1,800,000 ms, which is passed to TimeUtils
            // with the in and out times.
            val timeLapsedFromInterval = if (timeCard.mealIn != null
                    && (timeCard.mealOut != null || timeCard.outDate != null)) {
                (timeCard.mealOut ?: timeCard.outDate!!).time - timeCard.mealIn!!.time
            } else {
                0L
            }

            timeSheetDay.totalHoursOfTheDay = if (timeCard.inDate != null && timeCard.outDate != null) {
                    TimeUtils.getDifferenceBetweenDatesInString(
                            timeCard.outDate!!.time,
                            timeCard.inDate?.time!!,
                            timeLapsedFromInterval
                    )
                } else {
                    ""
                }

            // Marks a card that is clocked in and not status "n" but has no out time.
            timeSheetDay.redCircle = timeCard.inDate != null && timeCard.status != "n" && timeCard.outDate == null
            // A status "n" card shows no start time even when inDate is set.
            timeSheetDay.startTime = if (timeCard.status != "n") timeCard.inDate?.time else null
            timeSheetDay.mealStartTime = timeCard.mealIn?.time
            timeSheetDay.mealEndTime = timeCard.mealOut?.time
            timeSheetDay.endTime = timeCard.outDate?.time

            // Each activity's cost code id is looked up in costCodeList; an id not in the list
            // leaves costcode null.
            timeSheetDay.activities = timeCard.activities
                    ?.map {
                        ActivityToShow(
                                id = it.id,
                                costcode = this@TimeSheetViewModel.costCodeList.value.firstOrNull { costcode -> costcode?.id == it.costcode },
                                timeCard = it.timeCard,
                                duration = it.duration
                        )
                    }
                    ?.toMutableList()

            // Null when the card has no activities; null durations are skipped.
            val activitiesSum = timeSheetDay.activities?.mapNotNull { it.duration }?.sum()

            // Compares formatted strings, so a day is green only when the activity sum formats to
            // exactly the day's total text. The status must also not be "n". An empty total never
            // matches a formatted sum unless the formatter also returns "".
            timeSheetDay.greenCheck = TimeUtils.convertFloatToHoursAndMinutes(activitiesSum) == timeSheetDay.totalHoursOfTheDay && timeCard.status != "n"

            timeSheetDay.status = timeCard.status

            timeSheetDay.timeZone = timeCard.timezone

            timeSheetDayList.add(timeSheetDay)
        }

        return timeSheetDayList
    }

    /**
     * Copies only non-null row times into the card as ISO8601Date, so clearing a time in the row
     * leaves the card's old value.
     */
    private fun updateTimeCardInCurrentTimeSheet(timeSheetDay: TimeSheetDay) {
        currentTimeSheet?.let { timeSheet ->
            val timeCard = getTimeCardByDay(timeSheetDay.day, timeSheet)
            timeSheetDay.startTime?.let {
                timeCard.inDate = ISO8601Date(it)
            }
            timeSheetDay.mealStartTime?.let {
                timeCard.mealIn = ISO8601Date(it)
            }
            timeSheetDay.mealEndTime?.let {
                timeCard.mealOut = ISO8601Date(it)
            }
            timeSheetDay.endTime?.let {
                timeCard.outDate = ISO8601Date(it)
            }
            timeCard.timezone = timeSheetDay.timeZone
            timeCard.day = timeSheetDay.day
            timeCard.date = timeSheetDay.date
            timeCard.dirtyAt = System.currentTimeMillis()

            val activitiesTotalHours: Float = timeSheetDay.activities?.fold(0F) { sum, activity -> sum + (activity.duration ?: 0F) } ?: 0F
            timeCard.greenCheck = TimeUtils.convertFloatToHoursAndMinutes(activitiesTotalHours) == timeSheetDay.totalHoursOfTheDay

            // Compared before the card's activities are overwritten below; if either side is null,
            // the activities count as unchanged.
            isActivitiesChanged = if (timeCard.activities !== null && timeSheetDay.activities !== null) {
                !isActivitiesEqual(timeCard.activities.orEmpty(), timeSheetDay.activities.orEmpty())
            } else {
                false
            }

            // Stored back with only the cost code id.
            timeCard.activities = timeSheetDay.activities
                    ?.map {
                        Activity(
                                id = it.id,
                                costcode = it.costcode?.id,
                                timeCard = it.timeCard,
                                duration = it.duration
                        )
                    }

            // The card's existing notes are appended to the row's list, and then the card holds
            // that same list object.
            timeCard.notes?.let {
                timeSheetDay.notes.addAll(it)
            }
            timeCard.notes = timeSheetDay.notes
            timeCard.greenCheck = timeSheetDay.greenCheck
            // A status "n" card becomes "i" once its in time differs from the card's date value.
            timeCard.inDate?.let {
                if (it.time != timeCard.date && timeCard.status == "n") {
                    timeCard.status = "i"
                }
            }

            currentTimeSheetEdited = true
            // Rebuilds every row from the sheet, so callers holding the old row objects no longer
            // see the list's contents.
            updateCurrentTimeSheet(timeSheet)
        }
    }

    /**
     * Compares position by position, so the same activities in a different order count as changed.
     */
    private fun isActivitiesEqual(activities: List<Activity>, activitiesToShow: List<ActivityToShow>): Boolean {
        if (activities.size != activitiesToShow.size) {
            return false
        }

        for (index in activities.indices) {
            val activity = activities[index]
            val activityToShow = activitiesToShow[index]

            if (activity.id != activityToShow.id) {
                return false
            }

            if (activity.costcode != activityToShow.costcode?.id) {
                return false
            }

            if (activity.timeCard != activityToShow.timeCard) {
                return false
            }

            if (activity.duration != activityToShow.duration) {
                return false
            }
        }

        return true
    }

    private fun getTimeCardByDay(day: Day, timesheet: TimeSheet): TimeCard {
        return timesheet.timecardList?.find {
            // A card with an id and an in time matches when its weekday, formatted in UTC,
            // contains the Day name, ignoring case. Other cards match by their stored day.
            if (it.inDate !== null && it.id !== null) {
                ISO8601Date.formatDayWithTimezone(it.inDate!!.time, "UTC")
                        ?.lowercase()
                        ?.contains(day.name.lowercase())
                        ?: false
            } else {
                it.day?.name == day.name
            }
        }
                ?: run {
                    // A missing day gets a new card with status "i", greenCheck true, the device's
                    // default time zone and the current sheet's ids.
                    val timecard = TimeCard(
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            supervisor = TimecardSupervisor(
                                    id = currentTimeSheet?.supervisor?.id
                            ),
                            timesheetId = currentTimeSheet?.id,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            status = "i",
                            user = TimecardUser(
                                    id = currentTimeSheet?.user?.id
                            ),
                            null,
                            notes = emptyList(),
                            timezone = TimeZone.getDefault().id,
                            greenCheck = true,
                            submittedFlag = false,
                            dirtyAt = System.currentTimeMillis(),
                            lastModifiedDate = System.currentTimeMillis(),
                            day = day
                    )
                    // Appended to currentTimeSheet, which is the passed sheet whenever this runs
                    // from updateCurrentTimeSheet or updateTimeCardInCurrentTimeSheet.
                    currentTimeSheet?.timecardList?.add(timecard)
                    timecard
                }
    }

    private fun calculateDateForDay(payrollStart: String, dayIndex: Int): Long {
        // Parsed as a UTC date; the !! throws if payrollStart cannot be parsed.
        val payrollStartInDate = DateOnlyDate.formatInUTC(payrollStart)!!

        return TimeUtils.addDaysToTime(payrollStartInDate.time, dayIndex)
    }

    companion object {
        /**
         * Bundle keys written by create and read back by initFromBundle and initCurrentTimeSheet.
         */
        val KEY_TIME_SHEET_ID = "TimeSheetViewModel.timeSheetId"
        val KEY_TIME_SHEET_EMPLOYEE = "TimeSheetViewModel.employee"
        val KEY_TIME_SHEET_EMPLOYEE_ID = "TimeSheetViewModel.employeeId"
        val KEY_TIME_SHEET_EMPLOYEE_TEXT_ID = "TimeSheetViewModel.employeeTextId"
        val KEY_TIME_SHEET_USED_SUPERVISOR_LIST = "TimeSheetViewModel.usedSupervisorList"
        val KEY_TIME_SHEET_STATE = "TimeSheetViewModel.timeSheetState"
        val KEY_TIME_SHEET_PERIOD = "TimeSheetViewModel.timeSheetPeriod"
        val KEY_TIME_SHEET_PERIOD_START = "TimeSheetViewModel.timeSheetPeriodStart"
        val KEY_TIME_SHEET_PERIOD_END = "TimeSheetViewModel.timeSheetPeriodEnd"
        val KEY_TIME_SHEET_STAGE_VALUE = "TimeSheetViewModel.timeSheetStageValue"

        /**
         * Stores the state by ordinal and the remaining values under the keys above. A null
         * timeSheetId makes initCurrentTimeSheet build a new sheet.
         */
        fun create(
                timeSheetId: Long?,
                employee: String?,
                employeeId: Long?,
                employeeTextId: String?,
                usedSupervisorList: MutableList<Long>?,
                timesheetState: TIMESHEET_STATE,
                period: String,
                periodStart: Long,
                periodEnd: Long,
                stageValue: String
        ) = TimeSheetViewModel(
                JvmBundle()
                        .put(KEY_TIME_SHEET_ID, timeSheetId)
                        .put(KEY_TIME_SHEET_EMPLOYEE, employee)
                        .put(KEY_TIME_SHEET_EMPLOYEE_ID, employeeId)
                        .put(KEY_TIME_SHEET_EMPLOYEE_TEXT_ID, employeeTextId)
                        .putLongList(KEY_TIME_SHEET_USED_SUPERVISOR_LIST, usedSupervisorList)
                        .put(KEY_TIME_SHEET_STATE, timesheetState.ordinal)
                        .put(KEY_TIME_SHEET_PERIOD, period)
                        .put(KEY_TIME_SHEET_PERIOD_START, periodStart)
                        .put(KEY_TIME_SHEET_PERIOD_END, periodEnd)
                        .put(KEY_TIME_SHEET_STAGE_VALUE, stageValue)
        )

        /**
         * Constants are stored by ordinal, so reordering them changes how an already-built bundle
         * is read.
         */
        enum class TIMESHEET_STATE {
            CREATE,
            EDIT,
            VIEW
        }
    }

}
