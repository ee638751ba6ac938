/*
 * Coordinates two-way sync between the local StorIO database and the server: it postpones fetches
 * that would overwrite unsent local edits, watches connectivity and uploads dirty rows. Fetch
 * requests come in through the fetch* methods, which check DirtyTracker counts and the active
 * screen; when blocked, they set a require-fetch flag that updateDirtyCount replays once that
 * table's dirty count drops to zero. manageDirtyUploads must run first: it creates the shared
 * CompositeSubscription, starts the connectivity pipeline that drives connected, and subscribes
 * one upload stream per dirty table, handing rows to PostDataManager. Clock changes and HTTP 409
 * errors trigger a server time sync that can restamp the metadata of unsent rows.
 */
package com.elrilix.whitelabel.syncmanager

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.BatchReportTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.ObjectMapping
import com.elrilix.whitelabel.db.ObservationNoteTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ObservationWildcardTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.PartyObservedTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.db.SynchronizationTable
import com.elrilix.whitelabel.db.TableCompanion
import com.elrilix.whitelabel.db.Tables
import com.elrilix.whitelabel.db.TimeCardTable
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.OfflineBatchReport
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.syncmanager.dirtytracker.DirtyTracker
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.CombineTakeSecond
import com.elrilix.whitelabel.util.CombineTakeThird3
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.FirebaseLogger
import com.elrilix.whitelabel.util.LogOutReason
import com.elrilix.whitelabel.util.TimeCheckManager
import com.elrilix.whitelabel.util.TimeSyncManager
import com.elrilix.whitelabel.util.Variable
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.google.gson.Gson
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.io.deleteRecursively

import retrofit2.adapter.rxjava.HttpException

import rx.Observable
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

/**
 * syncHelper is the only reassignable dependency; the init block passes this instance to it.
 */
class SyncManager(
    val context: Context,
    val db: StorIOSQLite,
    val openHelper: SQLiteOpenHelper,
    val service: NetworkService,
    val gson: Gson,
    val sharedPrefs: SharedPreferences,
    val accountManager: AccountManager,
    val config: Config,
    val firebaesLogger: FirebaseLogger,
    var syncHelper: SyncHelper
) {
    /**
     * Only tables with HAS_DIRTY_FIELD are tracked; the same list is given to both trackers and is
     * the set manageDirtyUploads subscribes to, so a table not in it is never uploaded by those
     * streams.
     */
    private val dirtyTables = Tables.ALL_TABLES.filter { it.HAS_DIRTY_FIELD }

    /**
     * Created with an initial Unit, so each upload stream gets one emission when it subscribes;
     * calling onNext makes every table's stream re-read its dirty rows at once instead of waiting
     * for the next 60-second tick.
     */
    val forceManageDirtyUploadsSubject: BehaviorSubject<Unit> = BehaviorSubject.create(Unit)
    /**
     * Result of polling ConnectivityManager every 5 seconds; written only when the reading differs
     * from the stored value.
     */
    private val nativeConnected: Variable<Boolean> = Variable(true)
    /**
     * Result of ReactiveNetwork connectivity events; written only when the state differs from the
     * stored value.
     */
    private val reactiveConnected: Variable<Boolean> = Variable(true)
    /**
     * Combined state of the two sources above, set by checkForInternetConnection; it starts as
     * true before any check has run.
     */
    val connected: Variable<Boolean> = Variable(true)
    val showSyncIconDuringProgress = Variable(false)
    /**
     * Created by manageDirtyUploads; checkForInternetConnection, schedulePeriodicFetch and stop
     * all use it, so calling them first throws UninitializedPropertyAccessException.
     */
    private lateinit var subscription: CompositeSubscription
    /**
     * Fetch progress seen at the previous 60-second tick; the same value on the next tick counts
     * as a stalled fetch.
     */
    private var fetchProgress = 0
    /**
     * Null until the first watchdog tick, so that first tick is always treated as a change of
     * state.
     */
    private var lastConnectedState: Boolean? = null
    /**
     * Guards schedulePeriodicFetch against subscribing twice; stop and onLogout reset it.
     */
    var hasPeriodicFetch = false
    val postingTracker = PostingTracker(dirtyTables)
    val dirtyTracker = DirtyTracker(dirtyTables)
    /**
     * A non-null screen blocks fetchData and the matching per-table fetch even when no row is
     * dirty.
     */
    private var activeScreen: ActiveScreen? = null
    /**
     * Set when fetchData was postponed; updateDirtyCount runs fetchData again once no table has
     * dirty rows.
     */
    var fetchAllRequired = false
    val fetchDataManager: FetchDataManager
    private val postDataManager: PostDataManager
    private val timeSyncManager: TimeSyncManager
    private val timeCheckManager: TimeCheckManager


    /**
     * syncHelper.init receives this before fetchDataManager and postDataManager are assigned, so
     * it must not reach them during that call; the trackers already exist because the property
     * initializers above run first.
     */
    init {
        syncHelper.init(this)
        fetchDataManager = FetchDataManager(this)
        postDataManager = PostDataManager(this)
        timeSyncManager = TimeSyncManager(sharedPrefs, service)
        timeCheckManager = TimeCheckManager(sharedPrefs)
    }

    /**
     * When the user changes the device clock, timers restart and the server offset is synced
     * again, without restamping any metadata.
     */
    private var timeChangeCallback = object : TimeCheckManager.UserChangedTimeCallback {
        override fun onUserChangedTime() {
            syncHelper.restartTimers()
            trySyncTimeWithServer()
        }
    }

    /**
     * Each screen affects only its own family of table fetches, while fetchData is blocked by any
     * screen at all.
     */
    private fun isActiveObservation() = activeScreen == ActiveScreen.OBSERVATION
    private fun isActiveForm() = activeScreen == ActiveScreen.FORM
    private fun isActiveToolbox() = activeScreen == ActiveScreen.TOOLBOX_TALK
    private fun isActiveLesson() = activeScreen == ActiveScreen.LESSON

    private fun hasDirty() = dirtyTracker.allDirtyCount != 0
    /**
     * The chains follow ownership: an observation counts as dirty if its answers or signatures
     * are, and an answer counts as dirty if any image, note, corrective action, party-observed
     * answer or in-assignee link is. Example: one dirty NoteTable row blocks fetchAnswers and
     * fetchObservations, but not fetchLessons.
     */
    private fun hasDirtyObservation() =
        isActiveObservation() || dirtyTracker.hasDirty(ObservationTable) || hasDirtyAnswer() || hasDirtySignature()

    private fun hasDirtyAnswer() =
        isActiveObservation() || dirtyTracker.hasDirty(AnswerTable) || hasDirtyImage() || hasDirtyNote() || hasDirtyCorrectiveAction() || hasDirtyPartyObservedAnswers() || hasDirtyInAssignee2Answer()

    /**
     * hasDirtyReport already tests isActiveForm, so the first test here only short-circuits.
     */
    private fun hasDirtyForm() = isActiveForm() || hasDirtyReport()
    private fun hasDirtyReport() =
        isActiveForm() || dirtyTracker.hasDirty(ReportTable) || hasDirtyReportField()

    /**
     * Images and signatures feed both the observation chain and the report chain, so one dirty
     * image delays observations, answers and forms alike.
     */
    private fun hasDirtyReportField() =
        isActiveForm() || dirtyTracker.hasDirty(ReportFieldTable) || hasDirtyImage() || hasDirtyFileAttachment() || hasDirtySignature() || hasDirtySketch() || hasDirtyMultiAnswer2ReportField()

    private fun hasDirtyLesson() = isActiveLesson() || dirtyTracker.hasDirty(LessonTable)
    private fun hasDirtyToolboxTalk() =
        isActiveToolbox() || dirtyTracker.hasDirty(ToolboxTalkTable) || hasDirtyToolboxNote()

    /**
     * Leaf checks that read a single table's dirty state straight from the tracker.
     */
    private fun hasDirtyImage() = dirtyTracker.hasDirty(ImageTable)
    private fun hasDirtyFileAttachment() = dirtyTracker.hasDirty(FileAttachmentTable)
    private fun hasDirtySignature() = dirtyTracker.hasDirty(SignatureTable)
    private fun hasDirtySketch() = dirtyTracker.hasDirty(SketchTable)
    private fun hasDirtyNote() = dirtyTracker.hasDirty(NoteTable)
    private fun hasDirtyToolboxNote() = dirtyTracker.hasDirty(ToolboxNoteTable)
    private fun hasDirtyCorrectiveAction() = dirtyTracker.hasDirty(CorrectiveActionTable)
    private fun hasDirtyInAssignee2Answer() = dirtyTracker.hasDirty(InAssignee2AnswerTable)
    private fun hasDirtyMultiAnswer2ReportField() =
        dirtyTracker.hasDirty(ReportField2MultiAnswerTable)

    private fun hasDirtyPartyObservedAnswers() = dirtyTracker.hasDirty(PartyObservedAnswerTable)

    fun setActiveScreen(screen: ActiveScreen) {
        log("setActiveScreen: $screen")
        activeScreen = screen
    }

    /**
     * This only stores null; a fetch postponed while a screen was active is not started here, only
     * by a later updateDirtyCount or fetch call.
     */
    fun clearActiveScreen() {
        log("clearActiveScreen")
        activeScreen = null
    }

    /**
     * syncHelper.fetchData runs on every call; the full fetch is skipped while any table has dirty
     * rows or a screen is active, leaving fetchAllRequired set for updateDirtyCount to replay.
     * retry is passed through unchanged.
     */
    fun fetchData(retry: Boolean = false) {
        syncHelper.fetchData()
        if (hasDirty() || activeScreen != null) {
            log("fetchData delayed")
            fetchAllRequired = true
        } else {
            fetchAllRequired = false
            log("fetchData proceed")
            fetchDataManager.fetchData(retry)
        }
    }

    /**
     * This fetch and the next three bypass the dirty checks and go straight to FetchDataManager.
     */
    fun fetchNews() {
        fetchDataManager.fetchNews()
    }

    fun fetchProcedures() {
        fetchDataManager.fetchProcedures()
    }

    fun fetchProcessFlows() {
        fetchDataManager.fetchProcessFlows()
    }

    fun fetchSafetyDataSheets() {
        fetchDataManager.fetchSafetyDataSheets()
    }

    /**
     * A postponed fetch is not queued as a call: the table's require-fetch flag is set, and
     * forceFetch later calls this method again without force, which re-checks the dirty state.
     */
    fun fetchObservations(force: Boolean = false) {
        if (hasDirtyObservation()) {
            log("fetchObservations delayed")
            dirtyTracker.logData()
            dirtyTracker.setRequireFetch(true, ObservationTable)
        } else {
            log("fetchObservations proceed")
            fetchDataManager.fetchObservations(force)
        }
    }

    fun fetchAnswers() {
        if (hasDirtyAnswer()) {
            log("fetchAnswers delayed")
            dirtyTracker.logData()
            dirtyTracker.setRequireFetch(true, AnswerTable)
        } else {
            log("fetchAnswers proceed")
            fetchDataManager.fetchAnswers()
        }
    }

    /**
     * Shares the AnswerTable flag with fetchAnswers, so a postponed call of either one replays
     * both through forceFetch.
     */
    fun fetchAnswerAssigned() {
        if (hasDirtyAnswer()) {
            log("fetchAnswerAssigned delayed")
            dirtyTracker.logData()
            dirtyTracker.setRequireFetch(true, AnswerTable)
        } else {
            log("fetchAnswerAssigned proceed")
            fetchDataManager.fetchAnswerAssigned()
        }
    }

    /**
     * The flag goes on ReportTable, which forceFetch maps back to this method.
     */
    fun fetchFormsAndReports() {
        if (hasDirtyForm()) {
            log("fetchFormsAndReports delayed")
            dirtyTracker.logData()
            dirtyTracker.setRequireFetch(true, ReportTable)
        } else {
            log("fetchFormsAndReports proceed")
            fetchDataManager.fetchFormsAndReports()
        }
    }

    /**
     * This fetch and the ones up to fetchEmployees skip the dirty check.
     */
    fun fetchPartyObserved() {
        fetchDataManager.fetchPartyObserved()
    }

    fun fetchIssues(force: Boolean = false) {
        fetchDataManager.fetchIssues(force)
    }

    fun fetchProjects(force: Boolean = false) {
        fetchDataManager.fetchProjects(force)
    }

    fun fetchCategories() {
        fetchDataManager.fetchCategories()
    }

    fun fetchCabinets() {
        fetchDataManager.fetchCabinets()
    }

    fun fetchFiles() {
        fetchDataManager.fetchFiles()
    }

    fun fetchQuestions() {
        fetchDataManager.fetchQuestions()
    }

    fun fetchEmployees() {
        fetchDataManager.fetchEmployees()
    }

    /**
     * Blocked only by dirty lesson rows or the lesson screen; no child tables are checked.
     */
    fun fetchLessons() {
        if (hasDirtyLesson()) {
            log("fetchLessons delayed")
            dirtyTracker.logData()
            dirtyTracker.setRequireFetch(true, LessonTable)
        } else {
            log("fetchLessons proceed")
            fetchDataManager.fetchLessons()
        }
    }

    /**
     * Also blocked by dirty toolbox notes, the only child table in this chain.
     */
    fun fetchToolboxTopicsAndTalks() {
        if (hasDirtyToolboxTalk()) {
            log("fetchToolboxTopicsAndTalks delayed")
            dirtyTracker.logData()
            dirtyTracker.setRequireFetch(true, ToolboxTalkTable)
        } else {
            log("fetchToolboxTopicsAndTalks proceed")
            fetchDataManager.fetchToolboxTopicsAndTalks()
        }
    }

    /**
     * Like the time-card and TM fetches after it, this fetch skips the dirty check.
     */
    fun fetchInternalUsers() {
        fetchDataManager.fetchInternalUsers()
    }

    fun fetchTimeCards() {
        fetchDataManager.fetchTimeCards()
    }

    fun fetchTimeCardSettings() {
        fetchDataManager.fetchTimeCardSettings()
    }

    fun fetchTimeCardNoteList() {
        fetchDataManager.fetchTimeCardNoteList()
    }

    fun fetchTMSettings() {
        fetchDataManager.fetchTMSettings()
    }

    fun fetchTMTerms() {
        fetchDataManager.fetchTMTerms()
    }

    /**
     * Dispatches on the type of the first element; for toolbox talks, observations and reports
     * only non-temporary rows count, while other tables count every row. An empty list sets the
     * count to zero, which can trigger a postponed fetch.
     */
    private fun <T: DbModel> updateDirtyCount(list: List<T>, table: TableCompanion) {
        if (list.isNotEmpty()) {
			val firstItem = list.first()
			if (firstItem is ToolboxTalk) {
				updateDirtyToolboxTalkCount(list.map { it as ToolboxTalk }, table)
			} else if (firstItem is Observation) {
				updateDirtyObservationCount(list.map { it as Observation }, table)
			} else if (firstItem is Report) {
				updateDirtyReportCount(list.map { it as Report }, table)
			} else {
				updateDirtyCount(list.size, table)
			}
		} else {
            updateDirtyCount(0, table)
        }
    }

    /**
     * Example: three dirty talks, one of them temporary, give a count of 2.
     */
    private fun updateDirtyToolboxTalkCount(list: List<ToolboxTalk>, table: TableCompanion) {
        val localCreatedTalksCnt = list.filter {
            !it.temporary
        }
        updateDirtyCount(localCreatedTalksCnt.size, table)
    }

	private fun updateDirtyObservationCount(list: List<Observation>, table: TableCompanion) {
		val localCreatedObservationsCnt = list.filter {
			!it.temporary
		}
		updateDirtyCount(localCreatedObservationsCnt.size, table)
	}

	private fun updateDirtyReportCount(list: List<Report>, table: TableCompanion) {
		val localCreatedReportsCnt = list.filter {
			!it.temporary
		}
		updateDirtyCount(localCreatedReportsCnt.size, table)
	}

    /**
     * hasDirty is read before setCount so the transition is known: only a drop from dirty to zero
     * acts. A pending full fetch wins if no table is still dirty; otherwise the table's
     * require-fetch flag is cleared before forceFetch, so the replay runs once. Example:
     * ObservationTable goes from 2 to 0 with its flag set and fetchAllRequired false, so
     * fetchObservations runs.
     */
    private fun updateDirtyCount(count: Int, table: TableCompanion) {
        val hasDirty = dirtyTracker.hasDirty(table)
        dirtyTracker.setCount(count, table)
        if (count == 0 && hasDirty) {
            if (fetchAllRequired && !hasDirty()) {
                fetchData()
            } else if (dirtyTracker.requireFetch(table)) {
                dirtyTracker.setRequireFetch(false, table)
                forceFetch(table)
            }
        }
    }

    /**
     * The fetch methods here set requireFetch only for ObservationTable, AnswerTable, ReportTable,
     * LessonTable and ToolboxTalkTable. Any table that reaches the else branch throws, and the
     * exception surfaces in the map step of the upload stream that called updateDirtyCount.
     */
    private fun forceFetch(table: TableCompanion) {
        log("forceFetch $table")
        when (table) {
            ObservationTable -> {
                log("forceFetch fetchObservations")
                fetchObservations()
            }
            AnswerTable -> {
                log("forceFetch fetchAnswers")
                fetchAnswers()
                log("forceFetch fetchAnswerAssigned")
                fetchAnswerAssigned()
            }
            ImageTable, SignatureTable, SketchTable, CorrectiveActionTable, NoteTable, ToolboxNoteTable -> {
                // Nothing to do
            }
            ReportTable -> {
                log("forceFetch fetchFormsAndReports")
                fetchFormsAndReports()
            }
            ReportFieldTable -> {
                // Nothing to do
            }
            LessonTable -> {
                log("forceFetch fetchLessons")
                fetchLessons()
            }
            ToolboxTalkTable -> {
                log("forceFetch fetchToolboxTopicsAndTalks")
                fetchToolboxTopicsAndTalks()
            }
            PartyObservedTable -> {
                fetchPartyObserved()
            }
			TimeCardTable -> {
				fetchTimeCards()
			}
            else -> throw RuntimeException("Unhandled forceFetch for table $table")
        }
    }

    /**
     * Public posting entry points; the upload streams call PostDataManager directly, except for
     * synchronizations, which go through postSynchronizations.
     */
    fun postReports(list: List<Report>) {
        postDataManager.postReports(list)
    }

    fun postToolboxTalks(list: List<ToolboxTalk>) {
        postDataManager.postToolboxTalks(list)
    }

    fun postObservations(list: List<Observation>) {
        postDataManager.postObservations(list)
    }

    fun postAnswers(list: List<Answer>) {
        postDataManager.postAnswers(list)
    }

    fun postLessons(list: List<Lesson>) {
        postDataManager.postLessons(list)
    }

    fun postSynchronizations(list: List<Synchronization>) {
        postDataManager.postSynchronizations(list)
    }

    /**
     * Deletes cache entries last modified more than two days ago. Two days is 172,800,000 ms, so
     * at now = 200,000,000 the cutoff is 27,200,000 and a file stamped 20,000,000 is removed. The
     * work runs on the IO scheduler, and errors reach handleNetworkError.
     */
    fun cleanCacheDir() {
		observableFromBlock<Unit> {
			val minDiff = System.currentTimeMillis() - (2 * TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS))
			context.cacheDir?.listFiles()?.forEach {
				if (it.lastModified() < minDiff) {
					Log.d(LOG_TAG, "deleting cache file: $it!")
					it.deleteRecursively()
				}
			}
		}.subscribeOn(Schedulers.io()).subscribeIgnoringErrors()
	}

	/**
	 * A null activeNetworkInfo means there is no default network, which gives false.
	 */
	private fun isNetworkAvailable(): Boolean {
		val activeNetworkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
		return (activeNetworkInfo != null && activeNetworkInfo.isConnected)
	}

	/**
	 * This method subscribes to network status events from two sources:
	 * 	1/ polling every 5 seconds if network is available
	 * 	2/ listening to network status change events
	 *
	 * Emission from those two sources is combined to map it to connectivity result:
	 * 	if any source reports that network is available, the result is emitted after 5 seconds,
	 * 	if both sources reports same state we trust this information
	 * 	if there is a conflict, we check the network actively for available connection
	 */
    private fun checkForInternetConnection() {
		// Polling source: tick 0 fires at once, then another every 5 seconds on the IO scheduler.
		Observable
			.interval(0, 5, TimeUnit.SECONDS)
			.onBackpressureDrop()
			.subscribeOn(Schedulers.io())
			.flatMap { Observable.just(isNetworkAvailable()) }
			.subscribe {
				if (it != null && it != nativeConnected.value) {
					nativeConnected.value = it
				}
			}
		// Event source: an event counts as online only in the CONNECTED state.
		ReactiveNetwork
			.observeNetworkConnectivity(context)
			.onBackpressureDrop()
			.subscribeOn(Schedulers.io())
			.flatMap { Observable.just(it.state == NetworkInfo.State.CONNECTED) }
			.subscribe {
				if (it != null && it != reactiveConnected.value) {
					reactiveConnected.value = it
				}
			}

		// Re-evaluates whenever either source stores a new value.
		Observable
				.combineLatest(nativeConnected.asObservable(), reactiveConnected.asObservable(), CombinePair<Boolean, Boolean>())
				.onBackpressureDrop()
				.switchMap {
					// Example: native true and reactive false disagree, so isNetworkAvailable
					// decides; false and false give false without asking; true and true give true.
					var result = it.first || it.second
					if (it.first != it.second && result) {
						result = isNetworkAvailable()
					}
					Log.d(LOG_TAG, "check for network connection native: ${it.first} reactive: ${it.second} result: $result")
					// Going online is reported after 5 seconds, while going offline is reported at
					// once; a newer state drops one still waiting. Short-lived connections therefore
					// do not start uploads, but losing the network stops them right away.
					Observable.just(result).delay(if (result) 5 else 0, TimeUnit.SECONDS)
				}
				.filter { connected.value != it }
				.bindTo(connected)
							 .addToComposite(subscription)
    }



    /**
     * The subscription is created first, because checkForInternetConnection and every stream below
     * add to it.
     */
    fun manageDirtyUploads() {
        subscription = CompositeSubscription()
        checkForInternetConnection()
        dirtyTables.forEach { table ->
			try {
				// If building the mapping or the query throws, that table is logged and skipped
				// while the remaining tables still subscribe.
				val mapping = ObjectMapping.ObjectMappingSet.mappingFor(table)
				// Emits the table's dirty rows and emits again when that query result changes.
				val dbObservable = db.getListAsObservable(mapping.cls, mapping.table.DIRTY_QUERY)
					.subscribeOn(Schedulers.io())
					.map { it as List<DirtyStateDbModel> }
					.doOnError { log(it) }
				// Fires on a connectivity change, a 60-second tick, a
				// forceManageDirtyUploadsSubject emission or a change in dirty rows; only the
				// query list is passed on, and its size is used only for logging.
				Observable.combineLatest(
						connected.asObservable(),
						Observable.merge(
							Observable.interval(0, 60, TimeUnit.SECONDS)
									.onBackpressureDrop(),
							forceManageDirtyUploadsSubject
									.onBackpressureDrop()
									.flatMap { Observable.just(0L) }
						).onBackpressureDrop(),
						dbObservable,
						CombineTakeThird3<Boolean, Long, List<DirtyStateDbModel>>()
					)
					.onBackpressureDrop()
					.map {
						// Rows are read again with a blocking query, so the post decision uses
						// current data rather than the list that triggered the emission. Rows
						// already being posted are dropped so they are not sent twice, but the
						// dirty count still includes every row.
						val actualDirty = (db.getListBlocking(mapping.cls, mapping.table.DIRTY_QUERY) as List<*>)
							.map { it as DirtyStateDbModel }
						val filteredOut = actualDirty.filterNot { postingTracker.isPosting(it, mapping.table) }
						log("triggered check for ${table.TABLE_NAME} connected: ${connected.value} actual dirty count: ${actualDirty.size} filtered count: ${filteredOut.size} !  from observable: ${it.size}")
						updateDirtyCount(actualDirty, table)
						filteredOut
					}.filter { it.isNotEmpty() && connected.value }
					.onError { log("onError: $it") }
					.subscribe {
						log("has internet: ${connected.value}")
						log("dirty! $it")
						// Each table in dirtyTables needs a branch here; a table without one
						// throws inside the subscriber.
						when (mapping.table) {
							ObservationTable -> postDataManager.postObservations(it.map { it as Observation })
							ObservationNoteTable -> postDataManager.postObservationNotes(it.map { it as ObservationNote })
							ObservationWildcardTable -> postDataManager.postObservationWildcards(it.map { it as ObservationWildcard })
							ImageTable -> postDataManager.postImages(it.map { it as Image })
							FileAttachmentTable -> postDataManager.postFileAttachments(it.map { it as FileAttachment })
							SignatureTable -> postDataManager.postSignatures(it.map { it as Signature })
							SketchTable -> postDataManager.postSketches(it.map { it as Sketch })
							CorrectiveActionTable -> postDataManager.postCorrectiveActions(it.map { it as CorrectiveAction })
							NoteTable -> postDataManager.postNotes(it.map { it as com.elrilix.whitelabel.model.Note })
							ToolboxNoteTable -> postDataManager.postToolboxNotes(it.map { it as ToolboxNote })
							ReportTable -> postDataManager.postReports(it.map { it as Report })
							ReportFieldTable -> postDataManager.postReportFields(it.map { it as ReportField })
							LessonTable -> postDataManager.postLessons(it.map { it as Lesson })
							ToolboxTalkTable -> postDataManager.postToolboxTalks(it.map { it as ToolboxTalk })
							InAssignee2AnswerTable -> postDataManager.postInAssignee2Answer(it.map { it as InAssignee2Answer })
							ExAssignee2AnswerTable -> postDataManager.postExAssignee2Answer(it.map { it as ExAssignee2Answer })
							ExternalUserTable -> postDataManager.postExternalContact(it.map { it as ExternalUser })
							ReportField2MultiAnswerTable -> postDataManager.postReportField2MultiAnswer(it.map { it as ReportField2MultiAnswer })
							SynchronizationTable -> postSynchronizations(it.map { it as Synchronization })
							AnswerTable -> postDataManager.postAnswers(it.map { it as Answer })
							PartyObservedAnswerTable -> postDataManager.postPartyObservedAnswers(it.map { it as PartyObservedAnswer })
							TimeCardTable -> postDataManager.postTimeCards(it.map { it as TimeCard })
							BatchReportTable -> postDataManager.postBatchReports(it.map { it as OfflineBatchReport })
							else -> throw RuntimeException("Unhandled post for table ${mapping.table}")
						}
					}.addToComposite(subscription)
			} catch (e: Exception) {
				log(e)
			}
		}

        // Connection watchdog: on each connection change or 60-second tick, a change of state
        // starts fetchData(true) when online, or clears fetch progress when offline.
        Observable.combineLatest(connected.asObservable(), Observable.interval(0, 60, TimeUnit.SECONDS), CombineTakeSecond<Boolean, Long>())
            .onBackpressureDrop()
            .subscribe {
            if (lastConnectedState != connected.value) {
                lastConnectedState = connected.value
                if (connected.value) {
                    fetchData(true)
                } else {
                    fetchDataManager.progressManager.clear()
                }
            } else {
                // With no change of state, a fetch that has not finished and whose progress
                // matches the previous tick is retried. Example: progress 40 on two ticks in a row
                // with allDataIsFetched false calls fetchData(true); 40 followed by 55 does not.
                if (
					!fetchDataManager.progressManager.allDataIsFetched.value &&
					fetchProgress == fetchDataManager.progressManager.progress.value.toInt()
                ) {
                    fetchData(true)
                }
                // Recorded on every tick without a state change, so the next tick has a value to
                // compare against.
                fetchProgress = fetchDataManager.progressManager.progress.value.toInt()
            }
        }.addToComposite(subscription)

    }

    /**
     * The interval's ticks are each delayed by one minute, so the first batch runs about a minute
     * after scheduling and then one runs each minute while connected. Each fetch applies its own
     * dirty check, so some of them may be postponed.
     */
    fun schedulePeriodicFetch() {
        if (!hasPeriodicFetch) {
            hasPeriodicFetch = true
            Observable.combineLatest(
				connected.asObservable(),
				Observable.interval(0, 1, TimeUnit.MINUTES).delay(1, TimeUnit.MINUTES),
				CombineTakeSecond<Boolean, Long>()
			).onBackpressureDrop()
                             .filter { connected.value }
                             .subscribe {
                                 fetchObservations()
                                 fetchAnswers()
                                 fetchAnswerAssigned()
                                 fetchIssues()
                                 fetchFormsAndReports()
                                 fetchToolboxTopicsAndTalks()
                                 fetchLessons()
                             }.addToComposite(subscription)
        }
    }

    /**
     * Needs the subscription from manageDirtyUploads; each call starts another set of the three
     * connectivity streams.
     */
    fun checkInternetConnection() {
		checkForInternetConnection()
    }

    /**
     * Suspending lookups that delegate to FetchDataManager.
     */
    suspend fun getAnswer(answerId: Long) = fetchDataManager.getAnswer(answerId)
    suspend fun getIssue(answerId: Long) = fetchDataManager.getIssue(answerId)
    suspend fun getObservation(answerId: Long) = fetchDataManager.getObservation(answerId)

    /**
     * Maps a server id to the local row _id through AnswerTable.externalIdQuery; the result is
     * null when no row is returned.
     */
    suspend fun getAnswerLocalId(answerId: Long) =
        db.getBlocking(Answer::class.java, AnswerTable.externalIdQuery(answerId))?._id

    /**
     * Unsubscribes everything in subscription, including the combined connectivity stream, the
     * upload streams, the watchdog and the periodic fetch, and clears hasPeriodicFetch so
     * schedulePeriodicFetch can run again.
     */
    fun stop() {
        hasPeriodicFetch = false
        subscription.unsubscribe()
    }

	/**
	 * Clears the periodic-fetch guard and lets FetchDataManager handle the logout.
	 */
	fun onLogout() {
		hasPeriodicFetch = false
		fetchDataManager.onLogout()
	}

    /**
     * A 403 logs the user out with reason FORCED; a 409 resyncs time with the server and restamps
     * unsent metadata. Anything else, including non-HTTP errors where the safe cast yields null,
     * is only logged.
     */
    internal fun handleNetworkError(throwable: Throwable) {
        val httpException = (throwable as? HttpException)
        when {
            httpException?.code() == 403 -> accountManager.logOut(LogOutReason.FORCED)
            httpException?.code() == 409 -> trySyncTimeWithServer(true)
            else -> {
                log(throwable)
            }
        }
    }

    /**
     * Errors go to handleNetworkError instead of reaching the subscriber unhandled; this
     * no-argument form ignores emitted values.
     */
    private fun <T> Observable<T>.subscribeIgnoringErrors() = subscribeIgnoringErrors {}

    private fun <T> Observable<T>.subscribeIgnoringErrors(
        action: (T) -> Unit
    ) = subscribe({ action(it) }, { handleNetworkError(it) })

    /**
     * Registers timeChangeCallback with TimeCheckManager so that clock changes restart timers and
     * resync time.
     */
    fun registerForUserTimeChanges() {
        timeCheckManager.subscribeForTimeChange(context, timeChangeCallback)
    }

    /**
     * Does nothing without a logged-in user; otherwise it resyncs only if TimeCheckManager reports
     * changes to the system clock.
     */
    fun checkTime() {
        if (!accountManager.hasUser) return
        if (timeCheckManager.wereChangesInSystemClock()) {
            trySyncTimeWithServer()
        }
    }

    /**
     * updateNeeded is true only on the 409 path. A false result leaves the current pair and all
     * metadata untouched.
     */
    private fun trySyncTimeWithServer(updateNeeded: Boolean = false) {
        if (!accountManager.hasUser) return
        timeSyncManager.syncOffsetWithServer().onBackpressureDrop().subscribe {
            Log.d("TODOS", "subscribed sync time result = $it")
            if (it) {
                timeCheckManager.setCurrentPairActive()
                if (updateNeeded) {
                    updatePostingObjectsMetadata()
                }
            }
        }
    }

    /**
     * Example: now = 1,000,000 ms with an offset of -30,000 gives 970,000, and that one stamp is
     * used for all three tables.
     */
    private fun updatePostingObjectsMetadata() {
        val timeWithOffset = Date().time + timeSyncManager.getCurrentOffset()
        updateReportFieldsMetadata(timeWithOffset)
        updateObservationsMetadata(timeWithOffset)
        updateAnswerMetadata(timeWithOffset)
    }

    /**
     * An entry is restamped only when it belongs to the current user and its time is later than
     * the corrected time. The metadata map is changed in place, then the row is re-read by _id and
     * only its metadata replaced, so other columns keep their stored values. A logged-in user and
     * a non-null _id are both asserted with !!.
     */
    private fun updateReportFieldsMetadata(timeStampWithOffset: Long) {
        val dirtyReportFields = db.getListBlocking(ReportField::class.java, ReportFieldTable.DIRTY_QUERY)
            as List<ReportField>
        val newTimeDate = ISO8601Date.formatMetadata(timeStampWithOffset)
        dirtyReportFields.forEach { reportField ->
            var shouldUpdate = false
            reportField.metadata?.forEach {
                if (it.value.userId == accountManager.user!!.id && ISO8601Date.parseMetadata(it.value.updateTime) > timeStampWithOffset) {
                    shouldUpdate = true
                    it.value.updateTime = newTimeDate
                }
            }
            if (shouldUpdate) {
                val mappedId = reportField._id!!
                val blockingReportField = db.getBlocking(ReportField::class.java, ReportFieldTable.idQuery(mappedId)) as ReportField
                blockingReportField.metadata = reportField.metadata
                db.putBlocking(blockingReportField)
            }
        }
    }

    /**
     * Unlike the other two methods, this one restamps any entry of the current user, whatever its
     * current time; the write-back uses the same re-read-and-replace of metadata.
     */
    private fun updateAnswerMetadata(timeStampWithOffset: Long) {
        val dirtyAnswers = db.getListBlocking(Answer::class.java, AnswerTable.DIRTY_QUERY) as List<Answer>
        val newTimeDate = ISO8601Date.formatMetadata(timeStampWithOffset)
        dirtyAnswers.forEach { answer ->
            var shouldUpdate = false
            answer.metadata?.forEach {
                if (it.value.userId == accountManager.user!!.id) {
                    shouldUpdate = true
                    it.value.updateTime = newTimeDate
                }
            }
            if (shouldUpdate) {
                val mappedId = answer._id!!
                val blockingAnswer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(mappedId)) as Answer
                blockingAnswer.metadata = answer.metadata
                db.putBlocking(blockingAnswer)
            }
        }
    }

    /**
     * Same rule as for report fields: only the current user's entries stamped after the corrected
     * time change.
     */
    private fun updateObservationsMetadata(timeStampWithOffset: Long) {
        val dirtyObservations = db.getListBlocking(Observation::class.java, ObservationTable.DIRTY_QUERY) as List<Observation>
        val newTimeDate = ISO8601Date.formatMetadata(timeStampWithOffset)
        dirtyObservations.forEach { observation ->
            var shouldUpdate = false
            observation.metadata?.forEach {
                if (it.value.userId == accountManager.user!!.id && ISO8601Date.parseMetadata(it.value.updateTime) > timeStampWithOffset) {
                    shouldUpdate = true
                    it.value.updateTime = newTimeDate
                }
            }
            if (shouldUpdate) {
                val mappedId = observation._id!!
                val blockingObservation = db.getBlocking(Observation::class.java, ObservationTable.idQuery(mappedId)) as Observation
                blockingObservation.metadata = observation.metadata
                db.putBlocking(blockingObservation)
            }
        }
    }

    companion object {
        /**
         * One second expressed in milliseconds, which is 1000.
         */
        internal val MIN_FETCH_INTERVAL = TimeUnit.MILLISECONDS.convert(1, TimeUnit.SECONDS)
        const val LOG_TAG = "SyncManager"
    }
}
