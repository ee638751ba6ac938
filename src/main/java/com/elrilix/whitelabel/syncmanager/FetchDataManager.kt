/*
 * Pulls server data for many entity types into the local StorIO SQLite database and tracks the
 * state of those pulls. fetchData is the entry point: when the question table is empty it loads
 * bundled assets first, otherwise it goes straight to fetchRemote, which resets per-run state and
 * calls each fetchX method. Each fetchX that passes needsFetch marks its class in
 * fetchesInProgress, registers a PublishSubject and starts an Rx chain on a three-thread
 * scheduler, beginning from one local row read by getOneAsObservable and running through step
 * objects that use the page helpers to keep pagesMap and progressManager current. fetchesPending
 * drops to false once every registered subject has emitted, and chain errors are handled in
 * subscribeFetch. getAnswer, getIssue and getObservation are suspend lookups that pull a record on
 * demand and write it to the database.
 */
package com.elrilix.whitelabel.syncmanager

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CabinetTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.EmployeeTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.FileTable
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.IssueTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.NewsTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.PartyObservedTable
import com.elrilix.whitelabel.db.ProcedureTable
import com.elrilix.whitelabel.db.ProcessFlowTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SafetyDataSheetTable
import com.elrilix.whitelabel.db.TimeCardTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerAssignedMe
import com.elrilix.whitelabel.model.Cabinet
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Employee
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.Procedure
import com.elrilix.whitelabel.model.ProcessFlow
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.SafetyDataSheet
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.model.TMSettings
import com.elrilix.whitelabel.model.TMTerms
import com.elrilix.whitelabel.model.TimeCard
import com.elrilix.whitelabel.model.TimeCardNote
import com.elrilix.whitelabel.model.TimeCardSettings
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.ProgressManager
import com.elrilix.whitelabel.util.TimeCardSettingsSharedPrefHelper
import com.elrilix.whitelabel.util.Variable
import com.google.gson.Gson
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import java.io.PrintWriter
import java.io.StringWriter
import java.util.LinkedHashSet
import java.util.concurrent.Executors

import kotlin.collections.emptySet
import kotlin.io.use
import kotlin.jvm.internal.Ref
import kotlin.reflect.KClass

import retrofit2.adapter.rxjava.HttpException

import rx.Observable
import rx.Subscription
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.ReplaySubject

/**
 * Takes the context, database, network service, preferences, account, config and sync helper from
 * the given SyncManager at construction; syncHelper alone is a var and can be replaced later.
 */
class FetchDataManager(val syncManager: SyncManager) {

    /**
     * Set true by each fetchData run that gets past its guards, and set back to false only by
     * onLogout.
     */
    var hasStartedFetches: Boolean = false
    /**
     * While true, fetchData returns at once; it is set just before the asset load starts and
     * cleared by onLogout.
     */
    internal var isFetchingAssets = false

    // fetchesInProgress stores each class as it is fetched
    val fetchesInProgress = Variable<Set<KClass<*>>>(emptySet())

    // fetchesWithErrors stores each class that had an error during fetch
    val fetchesWithErrors = Variable<Set<KClass<*>>>(emptySet())

    /**
     * True from the start of a fetchData run until every subject registered in fetchRemote has
     * emitted, or at once when no fetch registered one.
     */
    val fetchesPending =  Variable(false)

    /**
     * Every fetch chain subscribes on this pool of three threads, so at most three chains do their
     * subscribe-time work together and the rest wait in the pool's queue.
     */
    internal val fetchScheduler = Schedulers.from(Executors.newFixedThreadPool(3))

    val context:Context = syncManager.context
    val db:StorIOSQLite = syncManager.db
    val openHelper:SQLiteOpenHelper = syncManager.openHelper
    val service:NetworkService = syncManager.service
    val gson:Gson = syncManager.gson
    val sharedPrefs:SharedPreferences = syncManager.sharedPrefs
    val accountManager:AccountManager = syncManager.accountManager
    val config:Config = syncManager.config
    var syncHelper:SyncHelper = syncManager.syncHelper
    val progressManager = ProgressManager()
    /**
     * Subjects registered by this run's fetches; fetchRemote zips their replays, so each fetch
     * that registers one keeps fetchesPending true until it emits.
     */
    private val arrayOfSubjects = Variable<MutableList<PublishSubject<String>>>(mutableListOf())
    // A replay of each subject, subscribed to it when it is registered, so an emission that
    // comes before the zip in fetchRemote subscribes is still seen.
    private val replayedSubjects = mutableMapOf<PublishSubject<String>, Observable<String>>()
    /**
     * Creates the subject, adds it to the list and links a ReplaySubject to it under one lock, so
     * the list and the replay map stay in step.
     */
    private fun appendedSubject():PublishSubject<String> {
        val subject = rx.lang.kotlin.PublishSubject<String>()


        synchronized(arrayOfSubjects.value) {
            arrayOfSubjects.value.add(subject)
            val replayed = ReplaySubject.create<String>()
            subject.subscribe(replayed)
            replayedSubjects[subject] = replayed
        }
        return subject
    }

    /**
     * retry lifts only the progressManager guard; a run still needs a signed-in user and no asset
     * load in progress.
     */
    fun fetchData(retry:Boolean = false) {
        if (!accountManager.hasUser) return
        if (isFetchingAssets) return
        if (progressManager.isFetching() && !retry) return

        log("fetchData")
        hasStartedFetches = true
        fetchesPending.value = true

        // The assets are loaded on an io thread, and FetchRemoteAfterAssets receives the result
        // together with the retry flag.
        if(isInitialFetch()) {
            isFetchingAssets = true
            fetchFromAssets()
                    .subscribeOn(Schedulers.io())
                    .subscribe(FetchRemoteAfterAssets(this, retry))
        } else {
            // initial is false here, so fetchQuestions uses true as its status-change value.
            fetchRemote(retry, false)
        }

    }
    private fun isInitialFetch():Boolean {
        // Counts all question rows; a null count is treated as not initial, so only a count of
        // exactly zero triggers the asset load.
        val num = db.get().numberOfResults().withQuery(QuestionTable.ALL_QUERY).prepare().executeAsBlocking()
        return num != null && num == 0

    }

    /**
     * Last page written per class; getPageNumber adds one to pick the next page, and onDataLoaded
     * removes the entry when a class is done.
     */
    var pagesMap: MutableMap<KClass<*>, Int>? = mutableMapOf()

    internal fun fetchRemote(retry:Boolean, initial:Boolean) {

        // Per-run state is reset before any fetch starts, so subjects and page numbers left from
        // an earlier run cannot hold up or shift this one.
        progressManager.clear()
        arrayOfSubjects.value.clear() // clears rx stuff
        replayedSubjects.clear()
        if (pagesMap == null) {
            pagesMap = mutableMapOf()
        }
        pagesMap?.safeClear()


        // Each call below only checks its guards and schedules a chain on fetchScheduler, so this
        // order sets when chains are subscribed, not when they finish.
        fetchNews()
        fetchProjects()

        fetchCategories()
        fetchCabinets()
        fetchFiles()


        // initial decides whether fetchQuestions passes null (initial run) or true as its
        // status-change value.
        fetchQuestions(initial)
        fetchProcedures()
        fetchProcessFlows()
        fetchSafetyDataSheets()
        fetchObservations()


        fetchAnswers()


        fetchFormsAndReports()
        fetchIssues()
        fetchEmployees()
        fetchInternalUsers()
        fetchLessons()
        fetchToolboxTopicsAndTalks()
        fetchAnswerAssigned()
        fetchPartyObserved()
        fetchTimeCards()

        // A snapshot of the subjects registered by the calls above.
        val arrayCallback = arrayOfSubjects.value.toList()
        // With no sources zip would never call its function, so fetchesPending is reset directly
        // here.
        if (arrayCallback.isEmpty()) {
            fetchesPending.value = false
            return
        }

        // zip calls its function only after each replayed subject has emitted at least once; a
        // fetch whose subject never emits keeps fetchesPending true.
        Observable.zip(arrayCallback.mapNotNull { replayedSubjects[it] }, {
            fetchesPending.value = false // sets this back once every fetch subject has emitted
        }).subscribeOn(fetchScheduler).subscribe()

    }

    /**
     * Wraps FetchFromAssetsLoader as an Observable of Unit; fetchData subscribes to it on an io
     * thread.
     */
    private fun fetchFromAssets(): Observable<Unit> {
        return observableFromBlock(FetchFromAssetsLoader(this))
    }

    // Fetches end on several threads at once: the read-modify-write of the set is synchronized so none is lost.
    @Synchronized
    private fun setFetching(cls: KClass<*>) {
        // Assigns a new set that holds cls rather than changing the old one, so a reader of value
        // always gets a complete set.
        fetchesInProgress.value += cls

    }

    // fetchesInProgress stores each class as it is fetched
    @Synchronized
    internal fun removeFetching(cls: KClass<*>) {
        // Takes the same instance lock as setFetching, so an add and a remove cannot overwrite
        // each other.
        fetchesInProgress.value -= cls
    }

    /**
     * Reads the last assigned set without taking the lock.
     */
    fun isFetching(cls: KClass<*>):Boolean {
        return fetchesInProgress.value.contains(cls)
    }

    /**
     * Adds cls to fetchesWithErrors for any kind of error; removeFetchError drops it again.
     */
    private fun setFetchError(cls:KClass<*>, error:Throwable) {
        if (error !is HttpException) {//skip stack traces of HTTP errors
            val writer = StringWriter()
            PrintWriter(writer).use { error.printStackTrace(it) }
        }

        fetchesWithErrors.value += cls
    }

    // fetchesWithErrors stores each class that had an error during fetch
    internal fun removeFetchError(cls: KClass<*>) {
        // Leaves the set unchanged when cls is not in it.
        fetchesWithErrors.value -= cls
    }

    /**
     * One preference key per class simple name; for example, Project gives lastFetched_Project,
     * and classes sharing a simple name share the key.
     */
    private fun lastFetchedKey(cls: KClass<*>): String {
        return "lastFetched_${cls.simpleName}"
    }

    /**
     * A fetch goes ahead only when the interval has passed or force is set, the class is not
     * already in progress, and SyncManager reports a connection; force skips only the interval
     * test. A class last fetched at time t passes again once now is later than t +
     * MIN_FETCH_INTERVAL, and a class never fetched reads 0 and always passes.
     */
    private fun needsFetch(cls: KClass<*>, force:Boolean = false): Boolean {
        // The message is built on every call, although log has no body.
        log("needsFetch: fetchesInProgress: ${fetchesInProgress.value.contains(cls)} connected: ${syncManager.connected.value} interval: ${sharedPrefs.getLong(lastFetchedKey(cls), 0) < System.currentTimeMillis() - SyncManager.MIN_FETCH_INTERVAL}")

        val canFetch = (force || (sharedPrefs.getLong(lastFetchedKey(cls), 0)) < System.currentTimeMillis() - SyncManager.MIN_FETCH_INTERVAL)
                && !fetchesInProgress.value.contains(cls)
                && syncManager.connected.value

        return canFetch
    }

    /**
     * Stores the current time under the class key that needsFetch compares against; apply writes
     * it in the background.
     */
    internal fun logSuccessfulFetch(cls: KClass<*>) {
        sharedPrefs.edit().putLong(lastFetchedKey(cls), System.currentTimeMillis()).apply()
    }

    /**
     * Records the last page written for cls, so getPageNumber resumes after it, and subtracts this
     * page's total from the progress entity.
     */
    internal fun onPageLoaded(cls: KClass<*>, page: Int, total:Int) {

        // With a null map the page is not recorded, but the progress change still runs.
        if (pagesMap != null) {
            pagesMap?.put(cls, page)
        }
        minusCountForCls(cls, total)
    }

    /**
     * Uses getPageNumber as the first-page test: any recorded page makes it greater than 1, e.g. a
     * recorded page 2 gives 3 and returns. Only the first page registers fullCount with
     * progressManager and emits on subject, which is the emission fetchRemote's zip waits for.
     */
    internal fun onFirstPageLoaded(cls: KClass<*>, fullCount:Int, subject:PublishSubject<String>) {
        if (getPageNumber(cls) > 1) return//only add to progressManager on the first page

        progressManager.addEntity(cls, fullCount)
        subject.onNext(cls.simpleName)
    }

    /**
     * Hands count to progressManager.changeEntity unchanged; no sign is applied here.
     */
    private fun minusCountForCls(cls:KClass<*>, count:Int) {
        progressManager.changeEntity(cls, count)
    }

    /**
     * Drops the page record, so the next fetch of cls starts again at page 1.
     */
    internal fun onDataLoaded(cls: KClass<*>) {
        pagesMap?.remove(cls)
    }

    /**
     * With no map or no entry the next page is 1; with page 3 recorded it is 4. The !! relies on
     * no null value being stored for a key.
     */
    internal fun getPageNumber(cls: KClass<*>): Int {
        var pageNum = 1
        if (pagesMap != null) {
            if (pagesMap!!.containsKey(cls)) {
                val current_page = pagesMap!![cls]
                pageNum = current_page!! + 1//increment for next page
            }
        }

        return pageNum
    }

    /**
     * News progress and in-progress state are tracked under SafetyTopic::class, while the chain
     * starts from the news table; nothing runs unless news is enabled in config.
     */
    fun fetchNews () {
        val cls =  SafetyTopic::class
        if (!config.hasNews) return
        if (!needsFetch(cls)) return
        setFetching(cls)
        log("fetchNews")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, NewsTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchNewsStep(this, cls, rxSubject))
                .subscribeFetch(cls)

    }

    /**
     * Blocking read of the local report fields whose external ids appear in the page; results with
     * a null id are left out of the query.
     */
    private fun filterLocalReportFields(list:PagedList<ReportField>):List<ReportField> {
        val ids = list.results.mapNotNull { it.id  }
        return db.getListBlocking(ReportField::class.java, ReportFieldTable.externalIdsQuery(ids))
    }

    /**
     * force skips only the interval test in needsFetch and is also passed to FetchProjectsPages;
     * the paged output then goes through FetchProjectsAll.
     */
    fun fetchProjects(force:Boolean = false) {
        val cls = Project::class
        if (!needsFetch(cls, force)) return

        setFetching(cls)
        log("fetchProjects")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, ProjectTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchProjectsPages(this, cls, force, rxSubject))
                .flatMap(FetchProjectsAll(this))
                .subscribeFetch(cls)
    }

    /**
     * Runs only when observations are enabled; CustomCategoriesFetch follows the paged fetch in
     * the same chain, so both finish under the one Category class.
     */
    fun fetchCategories() {
        val cls = Category::class
        if (!config.hasObservations) return
        if (!needsFetch(cls)) return//only fetch if needed
        setFetching(cls)
        log("fetchCategories")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, CategoryTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchCategoriesAllPages(this, cls, rxSubject))
                .flatMap(CustomCategoriesFetch(this))
                .subscribeFetch(cls)
    }

    /**
     * Runs only when the file cabinet is enabled; cabinets and files (fetchFiles) use separate
     * classes, subjects and interval keys.
     */
    fun fetchCabinets() {
        val cls = Cabinet::class
        if (!config.hasFileCabinet) return
        if(!needsFetch(cls)) return
        setFetching(cls)
        log("fetchCabinets")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, CabinetTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchCabinetsAll(this, cls, rxSubject))
                .subscribeFetch(cls)
    }

    fun fetchFiles(){
        val cls = CabinetFile::class
        if (!config.hasFileCabinet) return
        if(!needsFetch(cls)) return
        setFetching(cls)
        log("fetchFiles")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, FileTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchFilesMapper(this, cls, rxSubject))

                .subscribeFetch(cls)
    }



    /**
     * Both lists are created empty for each call and passed to several steps, so those steps share
     * them within this chain only. WriteFetchedQuestions runs in doOnNext, after
     * FetchClientAppQuestions and before FetchGlobalQuestions, for each item.
     */
    fun fetchQuestions(initial:Boolean = false) {
        val cls = Question::class
        if (!config.hasObservations) return
        if (!needsFetch(cls)) return
        setFetching(cls)
        log("fetchQuestions")

        val onStatusChange = if (initial) null else true
        val rxSubject = appendedSubject()

        val questionIdsWithAnswer = mutableListOf<Question>()
        val allLessonIds = mutableListOf<ClientAppQuestion>()

        db.getOneAsObservable(cls.java, QuestionTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchQuestionsAll(this, cls, onStatusChange, rxSubject, questionIdsWithAnswer))
                .flatMap(FetchClientAppQuestions(this, initial, allLessonIds))
                .doOnNext(WriteFetchedQuestions(questionIdsWithAnswer, this, allLessonIds))
                .flatMap(FetchGlobalQuestions(this, cls))
                .subscribeFetch(cls)
    }

    /**
     * Same guard and chain shape as the other paged fetches, gated by config.hasProcedures.
     */
    fun fetchProcedures(){
        val cls =  Procedure::class
        if (!config.hasProcedures) return
        if(!needsFetch(cls)) return
        setFetching(cls)
        log("fetchProcedures")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, ProcedureTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(ProcedurePagesFetch(this, cls, rxSubject))
                .subscribeFetch(cls)
    }

    fun fetchProcessFlows(){
        val cls = ProcessFlow::class
        if (!config.hasProcessFlows) return
        if(!needsFetch(cls)) return
        setFetching(cls)
        log("fetchProcessFlows")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, ProcessFlowTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(ProcessFlowPagesFetch(this, cls, rxSubject))
                .subscribeFetch(cls)
    }

    fun fetchSafetyDataSheets(){
        val cls =   SafetyDataSheet::class
        if (!config.hasSafetyDataSheets) return
        if(!needsFetch(cls)) return
        setFetching(cls)
        log("fetchSafetyDataSheets")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, SafetyDataSheetTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(SafetyDataSheetFetch(this, cls, rxSubject))

                .subscribeFetch(cls)
    }

    /**
     * Employees, internal users and lessons have no config switch; only needsFetch gates them.
     */
    fun fetchEmployees() {
        val cls = Employee::class
        if (!needsFetch(cls)) return
        setFetching(cls)
        log("fetchEmployees")

        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, EmployeeTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(EmployeesAllPages(this, cls, rxSubject))
                .subscribeFetch(cls)
    }



    fun fetchInternalUsers(){
        val cls =  InternalUser::class
        if (!needsFetch(cls)) return
        setFetching(cls)
        log("fetchInternalUsers")

        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, InternalUserTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchInternalUsersPages(this, cls, rxSubject))
                .subscribeFetch(cls)
    }

    fun fetchLessons(){
        val cls = Lesson::class
        if (!needsFetch(cls)) return
        setFetching(cls)
        log("fetchLessons")

        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, LessonTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchLessonsStep(this, cls, rxSubject))
                .subscribeFetch(cls)
    }

    /**
     * force works as in fetchProjects, skipping only the interval test.
     */
    fun fetchObservations(force:Boolean = false) {
        val cls = Observation::class
        if (!config.hasObservations) return
        if(!needsFetch(cls, force)) return
        setFetching(cls)
        log("fetchObservations")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, ObservationTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchObservationsAllPages(this, cls, rxSubject))
                .subscribeFetch(cls)
    }

    /**
     * The preference key latest_answer is passed to FetchAnswersAll.
     */
    fun fetchAnswers() {
        val cls = Answer::class
        if (!config.hasObservations) return
        if(!needsFetch(cls)) return
        setFetching(cls)
        log("fetchAnswers")
        val rxSubject = appendedSubject()
        val key = "latest_answer"

        val last_fetched_id = sharedPrefs.getLong(key, -1)
        db.getOneAsObservable(cls.java, AnswerTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchAnswersAll(this, cls, rxSubject, key))
                .subscribeFetch(cls)
    }

    /**
     * Pulls one answer from the server and stores it together with its children, linked to the
     * answer's local row. Returns null when there is no user, when the service returns no answer,
     * or when the written answer cannot be read back by its external id; otherwise it returns the
     * network object, whose children now carry the local ids.
     */
    suspend fun getAnswer(answerId:Long):Answer? {
        val hasUser = accountManager.hasUser

        if (!hasUser) return null

        val answer = service.getAnswerAsync(answerId) ?: return null
        // The answer is written first so the read below can supply its local _id for the children.
        db.putBlocking(answer)

        val answerFromDB:Answer = getAnswerFromDB(answerId) ?: return null

        // Each child gets both the local _id and the external id of the stored answer.
        for (note in answer.notes) {
            note.answerId = answerFromDB._id
            note.externalAnswerId =  answerFromDB.id
        }

        for (correctiveAction in answer.correctiveActions) {
            correctiveAction.answerId = answerFromDB._id
            correctiveAction.externalAnswerId =  answerFromDB.id
        }

        for (photo in answer.photos) {
            // An image already stored under the same external id keeps its local filename, so the
            // write below does not lose it.
            setImageFilenameIfExist(photo)
            photo.ownerType = ImageOwnerType.ANSWER
            photo.ownerId = answerFromDB._id
        }


        //interAssignes
        val currentInternalAS2Answer = db.getListBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.answerQuery(null, answerId))
        // A stored link with the same answer and user passes its _id to the incoming link, which
        // carries that _id into the later put.
        for( internalAssignedee2 in answer.internalAssignes) {

            currentInternalAS2Answer.firstOrNull { it.answerId == answerFromDB.id && it.user == internalAssignedee2.user }?.let { existingIA2A ->
                internalAssignedee2._id = existingIA2A._id
            }

            internalAssignedee2.answerId = answerFromDB.id
            internalAssignedee2.localAnswerId = answerFromDB._id

        }


        //externalAssignes
        val currentExternalAS2A = db.getListBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerQuery(null, answerId))
        val currentExternalUsers = db.getListBlocking(ExternalUser::class.java, ExternalUserTable.ALL_QUERY)
        val externalContacts = mutableListOf<ExternalUser>()

        // The match uses userId as received, before the lines below overwrite it with the
        // contact's id.
        for (externalAssignedee2 in answer.externalAssignes) {

            currentExternalAS2A.firstOrNull { it.answerId == answerFromDB.id && it.userId == externalAssignedee2.userId }?.let { existingEA2A ->
                externalAssignedee2._id = existingEA2A._id
            }

            externalAssignedee2.answerId = answerFromDB.id
            externalAssignedee2.localAnswerId = answerFromDB._id
            // A null externalContact leaves userId null.
            externalAssignedee2.userId = externalAssignedee2.externalContact?.id

            if (externalAssignedee2.externalContact != null ) {
                val contact = externalAssignedee2.externalContact!!

                // contains uses equals, so a contact shared by several assignees is matched and
                // queued only once; a stored user with the same id or the same email lends it its
                // _id.
                if (!externalContacts.contains(contact)) {
                    currentExternalUsers.firstOrNull { it.id == contact.id || it.email == contact.email }?.let { existingUser ->
                        contact._id = existingUser._id
                    }

                    externalContacts.add(contact)
                }
            }
        }

        db.putListBlocking(answer.notes)
        db.putListBlocking(answer.correctiveActions)
        db.putListBlocking(answer.photos)
        db.putListBlocking(answer.internalAssignes)
        db.putListBlocking(answer.externalAssignes)

        // External contacts are written only when at least one was collected.
        if (externalContacts.isNotEmpty()) {
            db.putListBlocking(externalContacts)
        }

        return answer
    }

    /**
     * Calls getIssuesAsync with 1, 1 and the newest local issue's updatedAt (null when no issue is
     * stored), then writes any results. answerId plays no part in the request; it is used only for
     * the local lookup afterwards, so the result is null when no stored issue matches that answer.
     */
    suspend fun getIssue(answerId:Long):Issue? {
        val hasUser = accountManager.hasUser

        if (!hasUser) return null

        val lastLocalObservation = db.getBlocking(Issue::class.java, IssueTable.NEWEST_QUERY)
        // get the latest 1 from sync api
        val result = service.getIssuesAsync(1,1,lastLocalObservation?.updatedAt)

        if (result.results.isNotEmpty()) {
            dbWriteList(result.results)

        }

        return getIssueFromDb(answerId)
    }

    /**
     * Follows the same pattern as getIssue, except that when results arrive they also pass through
     * four more steps in a separate chain. Errors from that chain are only logged, and the method
     * returns whatever the local tables hold when it reads them.
     */
    suspend fun getObservation(answerId:Long):Observation? {
        val hasUser = accountManager.hasUser

        if (!hasUser) return null

        val lastLocalObservation = db.getBlocking(Observation::class.java, ObservationTable.NEWEST_QUERY)
        // get the latest 1 from sync api
        val result = service.getObservationsAsync(1,1,lastLocalObservation?.updatedAt)

        if (result.results.isNotEmpty()) {
            dbWriteList(result.results)

            Observable.just(result)
                    .flatMap(ObservationSignatureSaver(this))
                    .flatMap(ObservationSignatureImageSaver(this))
                    .flatMap(ObservationNoteSaver(this))
                    .flatMap(ObservationPageLoader(this))
                    .subscribe({}, { Log.e(LOG_TAG, "failed to save observation details", it) })
        }

        return getObservationFromDb(answerId)
    }
    fun fetchPartyObserved() {
        val cls = PartyObserved::class
        if (!needsFetch(cls)) return
        setFetching(cls)
        log("fetchPartyObserved")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, PartyObservedTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(PartyObservedPagesFetch(this, cls, rxSubject))

                .subscribeFetch(cls)
    }
    /**
     * Progress and flags use AnswerAssignedMe::class, while the starting row is an Answer found by
     * the external id stored under latest_assigned_answer, which reads -1 when nothing was stored.
     */
    fun fetchAnswerAssigned() {
        val cls = AnswerAssignedMe::class
        if (!needsFetch(cls)) return
        setFetching(cls)
        log("fetchAnswerAssigned")
        val rxSubject = appendedSubject()
        val key = "latest_assigned_answer"

        val latestAnswerExId = sharedPrefs.getLong(key, -1)

        db.getOneAsObservable(Answer::class.java, AnswerTable.externalIdOptionalQuery(latestAnswerExId))
                .subscribeOn(fetchScheduler)
                .flatMap(FetchAnswerAssignedPages(this, cls, rxSubject, key))
                .subscribeFetch(cls)
    }

    /**
     * Reports, forms and report fields are guarded and started independently, so one that is not
     * due does not stop the others; each registers its own subject.
     */
    fun fetchFormsAndReports() {

        val cls1 = Report::class
        if (needsFetch(cls1)) {
            setFetching(cls1)
            log("fetchReports")
            val rxSubject1 = appendedSubject()

            val reportIds = mutableListOf<Long>()

            db.getOneAsObservable(Report::class.java, ReportTable.NEWEST_QUERY)
                    .subscribeOn(fetchScheduler)
                    .flatMap(FetchReportsMapper(this, cls1, rxSubject1))
                    .subscribeFetch(cls1)
        }

        val cls2 = Form::class
        if (needsFetch(cls2)) {
            setFetching(cls2)
            log("fetchForms")
            val rxSubject2 = appendedSubject()

            db.getOneAsObservable(Form::class.java, FormTable.NEWEST_QUERY)
                    .subscribeOn(fetchScheduler)
                    .flatMap(FetchFormsMapper(this, cls2, rxSubject2))
                    .subscribeFetch(cls2)
        }

        val cls3 = ReportField::class
        if (needsFetch(cls3)) {
            setFetching(cls3)
            //fetch Report Fields
            log("fetchFReportFields")
            val rxSubject3 = appendedSubject()
            db.getOneAsObservable(ReportField::class.java, ReportFieldTable.NEWEST_QUERY)
                    .subscribeOn(fetchScheduler)
                    .flatMap(FetchReportFieldPages(this, cls3, rxSubject3))
                    .subscribeFetch(cls3)
        }
    }

    fun fetchToolboxTopicsAndTalks() {

        // Only ToolboxTalk goes through needsFetch and setFetching; ToolboxTopic is not marked in
        // progress here, yet both get a subject, so fetchRemote's zip waits for both.
        val cls2 = ToolboxTalk::class
        val cls3 = ToolboxTopic::class
        if (!needsFetch(cls2)) return
        setFetching(cls2)
        log("fetchToolboxTopicsAndTalks")
        val rxSubject2 = appendedSubject()
        val rxSubject3 = appendedSubject()

        // state shared between the steps of the flow
        val topicsFetched = Ref.BooleanRef()
        // Starts as a null date and is handed to both ToolboxTalkSyncLoader and
        // ToolboxTalkFetchAction.
        val toolboxTopics = Ref.ObjectRef<ISO8601Date?>()

        db.getOneAsObservable(ToolboxTalk::class.java, ToolboxTalkTable.NEWEST_QUERY_REMOTE_ONLY)
                .subscribeOn(fetchScheduler)
                .flatMap(ToolboxTalkSyncLoader(toolboxTopics, this, cls2, rxSubject2))
                .flatMap(ToolboxTopicPagesFetch(this, cls3, topicsFetched, rxSubject3))
                .flatMap(ToolboxTalkSource(this, topicsFetched))
                .flatMap(ToolboxTalkFetchAction(toolboxTopics, this, cls2))
                .subscribeFetch(cls2)
    }

    /**
     * force skips only the interval test in needsFetch.
     */
    fun fetchIssues(force:Boolean=false) {
        val cls = Issue::class
        if (!needsFetch(cls, force)) return
        setFetching(cls)
        log("fetchIssues")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, IssueTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(FetchIssuesStep(this, cls, rxSubject))
                .subscribeFetch(cls)
    }

    fun fetchTimeCards() {
        val cls = TimeCard::class
        if (!needsFetch(cls)) return
        setFetching(cls)
        log("fetchTimeCards")
        val rxSubject = appendedSubject()

        db.getOneAsObservable(cls.java, TimeCardTable.NEWEST_QUERY)
                .subscribeOn(fetchScheduler)
                .flatMap(TimeCardPagesLoader(this, cls, rxSubject))
                .subscribeFetch(cls)
    }

    /**
     * This fetch and the three after it skip needsFetch and register no subject, so they never
     * hold fetchesPending; they still go through setFetching and subscribeFetch.
     */
    fun fetchTimeCardSettings() {
        val cls = TimeCardSettings::class
        setFetching(cls)
        log("fetchTimeCardSettings")

        // takeWhile ends the stream at the first item its predicate rejects, so the map step runs
        // only for items emitted before that.
        service.getTimeCardsSetting()
                .takeWhile(TimeCardSettingsHasUserCheck(this))
                .map(TimeCardSettingsApplier(this))
                .subscribeFetch(cls)

    }

    fun fetchTimeCardNoteList() {
        val cls = TimeCardNote::class
        setFetching(cls)
        log("fetchTimeCardNoteList")
        // Collects prompts across pages; the set keeps first-seen order and drops duplicates, and
        // it is saved to preferences only on completion, not on error.
        val allPromptsLinkedHashSet = LinkedHashSet<String>()

        // Paging starts at getPageNumber, so a page recorded for TimeCardNote makes paging resume
        // after it.
        service.getAllPages(
                getPageNumber(cls),
                TimeCardNoteListLoader(this, cls, allPromptsLinkedHashSet))

                .doOnCompleted{TimeCardSettingsSharedPrefHelper.setNotePromptList(allPromptsLinkedHashSet, sharedPrefs)}
                .subscribeFetch(cls)

    }



    fun fetchTMSettings() {
        val cls = TMSettings::class
        setFetching(cls)
        log("fetchTMSettings")

        service.getTMSetting()
                .takeWhile(TMSettingsHasUserFilter(this))
                .map(TMSettingsSaver(this))
                .subscribeFetch(cls)
    }

    fun fetchTMTerms() {
        val cls = TMTerms::class
        setFetching(cls)
        log("fetchTMTerms")

        service.getTMTerms()
                .takeWhile(TMTermsHasUserFilter(this))
                .map(TMTermsSaver(this))
                .subscribeFetch(cls)
    }

    /**
     * Each result must be a Report with a non-null id, or the cast or !! throws. Before the write,
     * the local visible, requiredAlert and isNew values are copied onto the incoming report so a
     * server page does not replace them; reports with no local row keep their incoming values.
     */
    internal fun <T> dbWriteReportPage(list: PagedList<T>): Observable<PagedList<T>> {

        for (report in list.results) {
            val localReport = db.getBlocking(Report::class.java, ReportTable.externalIdQuery((report as Report).id!!))
            if (localReport != null) {
                report.visible = localReport.visible
                report.requiredAlert = localReport.requiredAlert
                report.isNew = localReport.isNew
            }
        }

        // The write runs as an Observable and then maps back to the page.
        return db.putListAsObservable(list.results)
        .map(ReturnReportPageAfterWrite(list))
    }

    /**
     * A failed page write is logged; the error still reaches the fetch's subscriber.
     */
    private val dbWritePageErrorHandler: (Throwable) -> Unit = { Log.e(LOG_TAG, "failed to write page", it) }

    /**
     * Items loaded so far by fetches that keep their pages in memory, keyed by fetch name.
     */
    private val inMemoryFetchCounts = mutableMapOf<String, Int>()

    /**
     * Counts the items a fetch kept in memory instead of writing them; the count is dropped once
     * all total items are in.
     */
    internal fun update(key: String, loaded: Int, total: Int) {
        synchronized(inMemoryFetchCounts) {
            // Example with total 250: loads of 100, 100 and 50 store 100, then 200, and at 250 the
            // entry is removed, so a later call for the same key starts again from 0.
            val soFar = (inMemoryFetchCounts[key] ?: 0) + loaded
            Log.d(LOG_TAG, "$key: $soFar of $total loaded")
            if (soFar >= total) inMemoryFetchCounts.remove(key) else inMemoryFetchCounts[key] = soFar
        }
    }

    /**
     * Writes the client app question pages that are not kept in memory for the initial load.
     */
    internal val dbQuestionsForSync = QuestionsForSync()

    /**
     * An inner class, so writePage uses this manager's dbWritePage1 and database.
     */
    internal inner class QuestionsForSync {
        // The write blocks, so the log line runs only after it returns.
        fun writePage(page: PagedList<ClientAppQuestion>, pageNumber: Int) {
            dbWritePage1(page)
            Log.d(LOG_TAG, "client app questions page $pageNumber written: ${page.results.size}")
        }
    }

    /**
     * The asynchronous counterpart of dbWritePage1; it emits the same page after the write so the
     * next step receives it.
     */
    internal fun <T> dbWritePage(list: PagedList<T>): Observable<PagedList<T>> {
        return db.putListAsObservable(list.results)
                .map(ReturnPageAfterWrite(list))
                .onError(dbWritePageErrorHandler)
    }

    /**
     * A blocking write; results() is called on the put result, and its value is not used.
     */
    internal fun <T> dbWritePage1(list: PagedList<T>) {
        db.putListBlocking(list.results).results()
    }

    internal fun <T> dbWriteList(list: List<T>) {
        db.putListBlocking(list).results()
    }

    /**
     * Each success goes to SubscribeFetchCallback. On error, Report, ToolboxTopic and ToolboxTalk
     * are never recorded in fetchesWithErrors and reach handleNetworkError only on HTTP 403, while
     * every other class is recorded and always reported. In every case the class leaves
     * fetchesInProgress, so needsFetch can start it again.
     */
    private fun <T> Observable<T>.subscribeFetch(cls: KClass<*>): Subscription {

       return subscribe(
                SubscribeFetchCallback(this@FetchDataManager, cls),
                { e ->

                    if (cls.java == Report::class.java ||
                            cls.java == ToolboxTopic::class.java ||
                            cls.java == ToolboxTalk::class.java
                            ) {
                        if (e is retrofit2.HttpException && e.code() == 403) {
                            removeFetching(cls)
                            syncManager.handleNetworkError(e)
                        } else {
                            removeFetching(cls)
                        }
                    } else {
                        setFetchError(cls, e)
                        removeFetching(cls)
                        syncManager.handleNetworkError(e)
                    }


                })
    }

    /**
     * Any exception from clear is logged and swallowed.
     */
    private fun <K, V> MutableMap<K, V>.safeClear() {
        try {
            clear()
        } catch(e:Exception) {
            Log.e("FetchManager", "exception during clear mutable map")
        }
    }

    /**
     * Resets the run state, including isFetchingAssets, so the next user's fetchData is not
     * blocked; the lastFetched preference keys are left alone, so needsFetch still applies the
     * interval after logout.
     */
    fun onLogout() {
        this.pagesMap?.safeClear()
        progressManager.clear()
        arrayOfSubjects.value.clear() // clears rx stuff
        replayedSubjects.clear()
        hasStartedFetches = false
        fetchesInProgress.value = emptySet()
        fetchesWithErrors.value = emptySet()
        fetchesPending.value =  false
        isFetchingAssets = false
    }

    /**
     * Has no body, so every message passed here is discarded.
     */
    fun log(message: String) {
    }

    /**
     * Looks up the answer by external id, which is how getAnswer obtains the stored row's local
     * _id.
     */
    private fun getAnswerFromDB(answerId: Long):Answer? {
        return db.getBlocking(Answer::class.java, AnswerTable.externalIdQuery(answerId))
    }

    private fun getIssueFromDb(answerId: Long):Issue? {
        return db.getBlocking(Issue::class.java, IssueTable.answerQuery(answerId))
    }
    /**
     * Goes from the answer's external id to its stored row, then to the observation by
     * externalObservationId; returns null when either one is missing.
     */
    private fun getObservationFromDb(answerId: Long):Observation? {
        val answer = db.getBlocking(Answer::class.java, AnswerTable.externalIdQuery(answerId))
        val externalObservationId = answer?.externalObservationId ?: return null
        return db.getBlocking(Observation::class.java, ObservationTable.externalIdQuery(externalObservationId))
    }

    /**
     * Does nothing for a null image, a null id, or an id with no stored image.
     */
    internal fun setImageFilenameIfExist(image: Image?) {

        if (image?.id != null) {
            val existingImage = getImageByExId(image.id!!)
            if (existingImage != null) {image.filename = existingImage.filename}
        }
    }
    private fun getImageByExId(exId: Long):Image? {
        return db.getBlocking(Image::class.java, ImageTable.externalIdQuery(exId))

    }

    companion object {
        /**
         * The tag used by the Log calls in this class; safeClear writes the same literal.
         */
        const val LOG_TAG = "FetchManager"
    }
}
