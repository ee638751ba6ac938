/*
 * Drives the signed-in user's own daily time card through clock-in, meal start, back-in and
 * clock-out, and mirrors the card's times and status into Variables the screen watches. The init
 * block injects dependencies, loads the open card and restores its state. It also keeps a
 * filtered, name-sorted supervisor list in step with the search text. The click handlers stamp the
 * card with a wall-clock time and the current location but do not store it; saveCommand does that.
 * Only the meal countdown stores the card by itself, when the minimum break ends.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.content.SharedPreferences

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.TimeCardTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.TimecardSupervisor
import com.elrilix.whitelabel.model.TimecardUser
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.TimeCardSettingsSharedPrefHelper
import com.elrilix.whitelabel.util.TimerDataSharedPrefHelper
import com.elrilix.whitelabel.util.Variable
import com.google.android.gms.maps.model.LatLng
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

/**
 * The signed-in user's own time card for today: clock in (with a supervisor), start and end the
 * meal break, clock out. Each step is stored at once as a dirty TimeCard row, which the sync posts
 * (POST/PATCH timecards/).
 *
 * Punch times are kept as wall-clock times written as UTC, like the time sheet screens do (a punch
 * at 2:05 PM local time is 14:05 UTC), with the card's timezone beside them.
 */
class MyTimeCardViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    /**
     * The code is what the card's status field stores and what fromCode maps back when the card is
     * reloaded.
     */
    enum class Status(val code: String) {
        In("i"),
        MealWaiting("mw"),
        Meal("m"),
        BackIn("b"),
        Out("o");

        companion object {
            /**
             * A null or unknown code gives null, which leaves workdayStatus empty.
             */
            fun fromCode(code: String?): Status? = values().firstOrNull { it.code == code }
        }
    }

    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var context: Context
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var syncHelper: SyncHelper
    @Inject lateinit var config: Config
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var sharedPrefs: SharedPreferences
    @Inject lateinit var dataHelper: TimerDataSharedPrefHelper

    override var title: String = "My Timecard"

    /**
     * The open card (clocked in, not yet out), or the one this screen has just closed.
     */
    var myTimecard: TimeCard? = null

    /**
     * These mirror the card's punch times for the screen; each click handler sets the card field
     * and its Variable together, so the two stay equal.
     */
    val workdayStatus = Variable<Status?>(null)
    val inDate = Variable<Date?>(null)
    val mealIn = Variable<Date?>(null)
    val mealOut = Variable<Date?>(null)
    val outDate = Variable<Date?>(null)

    /**
     * The time left of the minimum meal break ("mm:ss"), shown on the back-in button; null when no
     * meal timer runs.
     */
    val mealTimerString = Variable<String?>(null)

    private val mapEnabled = Variable(false)
    private val location = Variable<LatLng?>(null)

    val supervisorSearch = Variable("")
    val supervisors = Variable<List<InternalUser>>(emptyList())
    val supervisor = Variable<InternalUser?>(null)
    /**
     * The supervisor id a new card gets at clock-in. It is loaded from an open card in init and
     * set nowhere else in this class; if it is still null, the new card's supervisor has a null
     * id.
     */
    var supervisorId: Long? = null
    private val supervisorsNameSurname = Variable<List<String>>(emptyList())

    /**
     * Null while no meal countdown runs; startMealTimer replaces it and stopMealTimer clears it.
     */
    private var mealTimerSubscription: Subscription? = null

    init {
        // This must come first, because the lateinit fields read below throw until injection has
        // set them.
        DaggerService.appComponent.inject(this)
        isTitleUpperCase.value = false

        // A blocking read on the constructing thread; with no open card everything stays null and
        // the screen is at its start state.
        myTimecard = db.getBlocking(TimeCard::class.java, TimeCardTable.openTimeCardQuery())
        myTimecard?.let { card ->
            supervisorId = card.supervisor?.id
            // Looks the supervisor up by externalIdQuery with the card's supervisor id; a card
            // with no supervisor leaves supervisor null.
            supervisor.value = supervisorId?.let { db.getBlocking(InternalUser::class.java, InternalUserTable.externalIdQuery(it)) }
            inDate.value = card.inDate
            mealIn.value = card.mealIn
            mealOut.value = card.mealOut
            outDate.value = card.outDate
            workdayStatus.value = Status.fromCode(card.status)
            // A card reopened mid-break resumes the countdown from dataHelper.mealTimerEnd, which
            // is kept there rather than in this object, so the remaining time is not reset.
            if (workdayStatus.value == Status.MealWaiting) startMealTimer()
        }

        // Supervisors are the active admins and supervisors of the company, by name.
        db.getOneListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
                .subscribeOn(Schedulers.io())
                .map { users ->
                    users.filter { it.isActive && accountManager.isAdminOrSupervisor(it) }
                            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { supervisorObjectToNameSurname(it) })
                }
                .takeUntil(instanceDestroyedSubject)
                .onError { it.printStackTrace() }
                .subscribe { supervisors.value = it }

        // Recomputes the shown names whenever the supervisor list or the search text changes. An
        // empty search matches every name, since every string contains the empty string.
        Observable.combineLatest(supervisors.asObservable(), supervisorSearch.asObservable()) { users, search ->
            users.map { supervisorObjectToNameSurname(it) }.filter { it.contains(search, ignoreCase = true) }
        }
                .takeUntil(instanceDestroyedSubject)
                .subscribe { supervisorsNameSurname.value = it }
    }

    fun getMapEnabled(): Variable<Boolean> = mapEnabled

    fun getLocation(): Variable<LatLng?> = location

    fun getSupervisorsNameSurname(): Variable<List<String>> = supervisorsNameSurname

    fun supervisorObjectToNameSurname(user: InternalUser): String = "${user.firstName} ${user.lastName}"

    /**
     * The supervisor whose shown name is [nameSurname]; throws if none of [users] has it, as the
     * name always comes from the list shown.
     */
    fun supervisorNameSurnameToObject(nameSurname: String, users: List<InternalUser>): InternalUser =
            users.first { supervisorObjectToNameSurname(it) == nameSurname }

    /**
     * Starts a new card with no row id, so the next saveCommand inserts it. wallClockNow runs
     * before the new card is set, so its zone comes from the previous card if one is still held,
     * else from timezone. A missing location leaves the coordinates null.
     */
    fun onInClick() {
        val now = wallClockNow()
        val card = TimeCard(
                _id = null,
                id = null,
                inDate = now,
                mealIn = null,
                mealOut = null,
                outDate = null,
                supervisor = TimecardSupervisor(id = supervisorId),
                timesheetId = null,
                inLat = location.value?.latitude,
                inLon = location.value?.longitude,
                mealInLat = null,
                mealInLon = null,
                mealOutLat = null,
                mealOutLon = null,
                outLat = null,
                outLon = null,
                status = Status.In.code,
                user = TimecardUser(id = accountManager.user?.id),
                activities = null,
                notes = null,
                timezone = timezone)
        myTimecard = card
        inDate.value = now
        mealIn.value = null
        mealOut.value = null
        outDate.value = null
        workdayStatus.value = Status.In
    }

    /**
     * Starts the meal break. With a minimum meal duration in the time card settings, back-in waits
     * until it has passed (MealWaiting); otherwise the break can end at once.
     */
    fun onMealClick() {
        // Without a card (not clocked in) the click does nothing; the same holds for back-in and
        // out.
        val card = myTimecard ?: return
        val now = wallClockNow()
        card.mealIn = now
        card.mealInLat = location.value?.latitude
        card.mealInLon = location.value?.longitude
        mealIn.value = now
        val mealMinutes = TimeCardSettingsSharedPrefHelper.getMealDuration(sharedPrefs)
        if (mealMinutes > 0) {
            // The end is an absolute epoch time: 30 minutes gives now + 1,800,000 ms. The
            // countdown can therefore be rebuilt from it after the screen is recreated.
            dataHelper.mealTimerEnd = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(mealMinutes.toLong())
            setStatus(Status.MealWaiting)
            startMealTimer()
        } else {
            setStatus(Status.Meal)
        }
    }

    fun onBackInClick() {
        val card = myTimecard ?: return
        // Stops the countdown and clears its text and stored end, whether back-in comes before or
        // after the minimum break.
        stopMealTimer()
        val now = wallClockNow()
        card.mealOut = now
        card.mealOutLat = location.value?.latitude
        card.mealOutLon = location.value?.longitude
        mealOut.value = now
        setStatus(Status.BackIn)
    }

    fun onOutClick() {
        val card = myTimecard ?: return
        // Clocking out during a break also stops the countdown; the meal-out time is left as it
        // is.
        stopMealTimer()
        val now = wallClockNow()
        card.outDate = now
        card.outLat = location.value?.latitude
        card.outLon = location.value?.longitude
        outDate.value = now
        setStatus(Status.Out)
    }

    /**
     * Stores the card as changed, so the sync sends it; the stored row id is kept for the next
     * step.
     */
    fun saveCommand() {
        val card = myTimecard ?: return
        card.dirtyAt = System.currentTimeMillis()
        val result = dbMetadata.putBlocking(card)
        // Only the first insert fills _id; later saves keep that id, so later steps put the card
        // with its known row id.
        if (card._id == null) card._id = result.insertedId()
    }

    private fun setStatus(status: Status) {
        // With no card, only the Variable changes.
        myTimecard?.status = status.code
        workdayStatus.value = status
    }

    /**
     * Counts the meal break down once a second; at its end back-in is offered (Meal) and the card
     * is stored with that status.
     */
    private fun startMealTimer() {
        // Drops an earlier countdown so two never tick at once, for example when init resumed one
        // and another is then started.
        mealTimerSubscription?.unsubscribe()
        // The first tick comes at once, then one every second. The remaining time is read from
        // mealTimerEnd on each tick rather than counted, so missed ticks do not make it drift.
        mealTimerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .map { dataHelper.mealTimerEnd - System.currentTimeMillis() }
                .takeUntil(instanceDestroyedSubject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { left ->
                    if (left <= 0 || workdayStatus.value != Status.MealWaiting) {
                        stopMealTimer()
                        // Only a break that is still waiting becomes Meal and is stored; if
                        // back-in or out already moved on, nothing is changed.
                        if (workdayStatus.value == Status.MealWaiting) {
                            setStatus(Status.Meal)
                            saveCommand()
                        }
                    } else {
                        // Adds one second so the display rounds up: 65,400 ms left gives 65 + 1 =
                        // 66 s, shown as 01:06, and 1 ms left shows 00:01 rather than 00:00.
                        val seconds = TimeUnit.MILLISECONDS.toSeconds(left) + 1
                        mealTimerString.value = String.format("%02d:%02d", seconds / 60, seconds % 60)
                    }
                }
    }

    private fun stopMealTimer() {
        mealTimerSubscription?.unsubscribe()
        mealTimerSubscription = null
        mealTimerString.value = null
        // Zero marks that no break is running; any later tick sees a negative remaining time.
        dataHelper.mealTimerEnd = 0
    }

    /**
     * The device's zone when the time card settings offer it, else the company's default zone.
     */
    private val timezone: String
        get() {
            val deviceZone = TimeZone.getDefault().id
            // The values of timezoneList are zone ids. The default setting is a pair, and its
            // second element is the zone id used.
            return if (TimeCardSettingsSharedPrefHelper.timezoneList.containsValue(deviceZone)) deviceZone
            else TimeCardSettingsSharedPrefHelper.getDefaultTimezone(sharedPrefs).second
        }

    private fun wallClockNow(): ISO8601Date {
        val now = System.currentTimeMillis()
        // An existing card's own zone wins, so all punches on one card use one zone even if the
        // device zone changes.
        val zone = myTimecard?.timezone ?: timezone
        // getOffset includes daylight saving at this instant. At UTC 12:05 in a zone at +2 hours,
        // the offset is 7,200,000 ms and the stored time reads 14:05.
        return ISO8601Date(now + TimeZone.getTimeZone(zone).getOffset(now))
    }

    companion object {
        fun create(): MyTimeCardViewModel = MyTimeCardViewModel(JvmBundle())
    }
}
