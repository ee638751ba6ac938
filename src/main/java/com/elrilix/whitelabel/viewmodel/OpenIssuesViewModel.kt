/*
 * Builds the data behind an open-issues screen. One reactive chain reads unresolved issues from
 * the local StorIO database, joins each to its answer, question, observation, project and
 * originating user, and publishes the rows into rawListData. A second chain recombines rawListData
 * with the filter Variables, updates the tab counts and the filter option lists, and publishes the
 * filtered, date-sorted rows into listData. Two more subscriptions re-sort listData in place.
 * Loads start in checkLoadData, on activation or when the notification manager reports a changed
 * open-issue count, and the loading flag keeps loads from overlapping.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.InternalUserTable
import com.elrilix.whitelabel.db.IssueTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombineTakeFirst
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The bundle is read once in init for the answer to open, the not-found dialog flag and the
 * assigned-to-me flag.
 */
class OpenIssuesViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    companion object {
        const val ANSWER_ID_TO_OPEN = "answerIdToOpen"
        const val ANSWER_ASSIGNED_TO_ME = "answerAssignedToMe"
        const val ANSWER_SHOW_NOT_FOUND_DIALOG = "showAnswerNotFoundDialog"

        fun create(): OpenIssuesViewModel {
            return OpenIssuesViewModel(JvmBundle())
        }

        /**
         * A non-null id makes loadData mark the row whose answer has that id with needToOpen, and
         * makes checkLoadData pass true to fetchObservations.
         */
        fun create(answerIdToOpen: Long?): OpenIssuesViewModel {
            return OpenIssuesViewModel(JvmBundle().put(ANSWER_ID_TO_OPEN, answerIdToOpen))
        }

        /**
         * When both arguments are true, init starts the screen on the ASSIGNED tab instead of MY.
         */
        fun create(showAnswerNotFoundDialog: Boolean, answerAssignedToMe: Boolean): OpenIssuesViewModel {
            return OpenIssuesViewModel(JvmBundle().put(ANSWER_SHOW_NOT_FOUND_DIALOG, showAnswerNotFoundDialog).put(ANSWER_ASSIGNED_TO_ME, answerAssignedToMe))
        }
    }

    @field:[Inject]
    lateinit var db: StorIOSQLite
    @field:[Inject]
    lateinit var accountManager: AccountManager
    @field:[Inject]
    lateinit var config: Config
    @field:[Inject]
    lateinit var syncManager: SyncManager
    @field:[Inject]
    lateinit var analytics: Analytics
    /**
     * Both handlers only print the stack trace and leave no state behind to recover from.
     */
    private val openIssuesErrorHandler: (Throwable) -> Unit = { it.printStackTrace() }
    private val loadDataErrorHandler: (Throwable) -> Unit = { it.printStackTrace() }
    /**
     * Natural integer order, so the severity options are listed from the lowest numeric severity
     * to the highest.
     */
    private val severityComparator = compareBy<Int> { it }
    /**
     * Assigned once at the end of init from the sync manager's current user, so it stays null for
     * this instance if no user was present at construction.
     */
    private val _userId: Long?

    private var loading = false

    /**
     * This default is replaced in init by config.openIssuesDisplay.
     */
    override var title: String = "Open Issues"

    val projectsListData = Variable<Set<MinimalProject>>(null)
    val type = Variable(Type.MY)
    val myOpenIssuesCount = Variable(0)
    val myAssignedIssuesCount = Variable(0)
    val sortByProject = Variable(true)
    val sortByDate = Variable(true)
    /**
     * Every joined row, before the screen filters are applied; the filter chain recomputes
     * listData from it.
     */
    val rawListData = Variable<List<IssueRowMinimalViewModel>>(emptyList())
    val listData = Variable<List<IssueRowMinimalViewModel>>(emptyList())
    val selectedProjectsSet = Variable<Set<String>>(emptySet())
    /**
     * A plain set, not a Variable: changing it does not trigger the filter chain, and the new
     * selection is only applied on the next emission of one of the merged filter inputs.
     */
    var selectedProjectsIdSet = hashSetOf<Long>()
    /**
     * Project names offered in the project filter, rebuilt on each filter pass from the rows of
     * the current tab.
     */
    var projectsDataList = Variable<List<String>>(emptyList())
    val projectSearch = Variable("")
    val selectedStatusSet = Variable<Set<String>>(emptySet())
    var statusDataList = Variable<List<String>>(emptyList())
    val selectedSeveritySet = Variable<Set<String>>(emptySet())
    var severityDataList = Variable<List<String>>(emptyList())
    var answerIdToOpen: Long? = null
    var showErrorDialog = false
    var answerAssignedToMe: Boolean? = null

    val appUserId: Long?
        get() = _userId

    init {
        DaggerService.appComponent.inject(this)
        title = config.openIssuesDisplay
        answerIdToOpen = bundle.long(ANSWER_ID_TO_OPEN)
        showErrorDialog = bundle.boolean(ANSWER_SHOW_NOT_FOUND_DIALOG, false)
        answerAssignedToMe = bundle.boolean(ANSWER_ASSIGNED_TO_ME)
        if (showErrorDialog && answerAssignedToMe == true)
            // The not-found dialog for an assigned answer is shown on the tab that lists assigned
            // answers.
            type.value = Type.ASSIGNED

        // skipWhile only drops the leading signals that arrive while a load is running; once one
        // passes, later signals are not checked here, and checkLoadData itself ignores calls made
        // while loading.
        accountManager.notificationManager.isOpenIssueCountChanged
                .asObservable()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .skipWhile { loading }
                .onError(openIssuesErrorHandler)
                .subscribe {
                    // Closed subscriptions mean the screen is inactive; onActivated reloads then.
                    if (it && !compositeSubscription.isUnsubscribed)
                        // Triggers a reload only for a true signal while this screen's
                        // subscriptions are open.
                        checkLoadData()
                }

        _userId = syncManager.accountManager.user?.id
    }

    override fun onActivated() {
        super.onActivated()
        // Each activation asks for fresh data; a load still in progress makes this call do
        // nothing.
        checkLoadData()
    }

    /**
     * Requests server syncs, then rebuilds the local queries. loading stays true until the first
     * joined list reaches rawListData or the screen deactivates.
     */
    private fun checkLoadData() {
        if (!loading) {
            syncManager.fetchProjects()
            syncManager.fetchObservations(answerIdToOpen != null)
            syncManager.fetchAnswers()
            syncManager.fetchAnswerAssigned()
            syncManager.fetchIssues(true)
            syncManager.fetchInternalUsers()
            loading = true
            // The old subscriptions must be closed before loadData replaces compositeSubscription,
            // or the previous chains would keep writing to the same Variables.
            closeSubscriptions()
            loadData()
        }
    }

    private fun loadData() {
        // An unsubscribed CompositeSubscription immediately unsubscribes anything added to it
        // later, so a fresh one is needed for each load.
        compositeSubscription = CompositeSubscription()

        // Each switchMap stage queries by the ids of the previous stage, and a new upstream list
        // cancels the older query. Rows are dropped when no answer, question, observation or
        // project matches, so with issues on answers 5 and 7 and only answer 5 stored, one row
        // remains. The answer query's filter holds back an empty answer list unless there are no
        // issues, so an empty issue list still reaches rawListData as an empty list. Users are
        // matched by observationAuthorId; originator stays null if none matches.
        addSubscription(db.getListAsObservable(Issue::class.java, IssueTable.UNRESOLVED_QUERY)
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .onError(loadDataErrorHandler)
                .switchMap { issues ->
                    db.getListAsObservable(MinimalAnswer::class.java,
                            AnswerTable.externalIdsQuery(issues.map { it.externalAnswerId }))
                            .takeUntil(instanceDestroyedSubject)
                            .filter { it.isNotEmpty() || issues.isEmpty() }
                            .map { answers -> answers.distinctBy { it.id } }
                            .map(LinkAssigneesToAnswers(this@OpenIssuesViewModel))
                            .map { answers ->
                                issues.mapNotNull { issue ->
                                    answers.firstOrNull { it.id == issue.externalAnswerId }?.let { issue to it }
                                }
                            }
                }
                .switchMap { issueAnswers ->
                    db.getOneListAsObservable(Question::class.java,
                            QuestionTable.externalIdsQuery(issueAnswers.map { it.second.externalQuestionId }))
                            .takeUntil(instanceDestroyedSubject)
                            .map { questions ->
                                issueAnswers.mapNotNull { (issue, answer) ->
                                    questions.firstOrNull { it.id == answer.externalQuestionId }?.let { Triple(issue, answer, it) }
                                }
                            }
                }
                .switchMap { issueAnswerQuestions ->
                    db.getListAsObservable(Observation::class.java,
                            ObservationTable.idsExternalIdsQuery(issueAnswerQuestions.mapNotNull { it.second.observationId },
                                    issueAnswerQuestions.mapNotNull { it.second.externalObservationId }))
                            .takeUntil(instanceDestroyedSubject)
                            .map { observations ->
                                issueAnswerQuestions.mapNotNull { (issue, answer, question) ->
                                    val observation = observations.firstOrNull { it._id == answer.observationId || (answer.externalObservationId != null && it.id == answer.externalObservationId) }
                                    // A row takes its project and author from the observation, so
                                    // rows without a matching observation are dropped.
                                    observation?.let { IssueRowMinimalViewModel(issue = issue, answer = answer, question = question, project = it.project,
                                            observationAuthorId = it.user?.id) }
                                }
                            }
                }
                .switchMap { viewModels ->
                    db.getOneListAsObservable(Project::class.java,
                            ProjectTable.externalIdsQuery(viewModels.map { it.projectId }.toSet().toList()))
                            .takeUntil(instanceDestroyedSubject)
                            .map { projects ->
                                viewModels.mapNotNull { row ->
                                    projects.firstOrNull { it.id == row.projectId }?.let { row }
                                }
                            }
                }
                .switchMap { viewModels ->
                    db.getOneListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
                            .takeUntil(instanceDestroyedSubject)
                            .map { users ->
                                viewModels.onEach { row ->
                                    row.originator = users.firstOrNull { it.id == row.observationAuthorId }
                                }
                            }
                }
                .map { model ->
                    model.filter { it.answer.answer != AnswerValue.YES && it.answer.answer != AnswerValue.ISSUE_RESOLVED }.apply {
                        // The requested answer is marked in every emission until the screen
                        // opens it and clears answerIdToOpen: a later emission may replace the
                        // first marked list before the screen has subscribed. If the answer is
                        // not present yet, the id is kept until a later emission contains it.
                        answerIdToOpen?.let {
                            // The contains check guarantees that first finds a row and cannot
                            // throw; only the first row with that answer id is marked.
                            if (map { it.answer.id }.contains(answerIdToOpen)) {
                                first { it.answer.id == answerIdToOpen }.needToOpen = true
                            }
                        }
                    }
                }
                .doOnNext { loading = false }
                .bindTo(rawListData))


        // Any change to project selection, search text, status, severity or tab reruns the filters
        // over the latest rawListData; the value passed downstream is the row list itself.
        // sortByDate is not merged here and is only read at the sort step.
        addSubscription(Observable.merge(selectedProjectsSet.asObservable(), projectSearch.asObservable(), selectedStatusSet.asObservable(),
                selectedSeveritySet.asObservable(), type.asObservable())
                .let {
                    Observable.combineLatest(rawListData.asObservable(), it, CombineTakeFirst())
                }
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map { myAnswerList ->
                    myOpenIssuesCount.value = myAnswerList.filter { it.answer.isMy(appUserId, it.answer.user, it.observationAuthorId) && it.project.isAssignedTo(appUserId) }.size
                    // Both counts are taken over all joined rows before the tab, project, status
                    // and severity filters, so the badges ignore those filters.
                    myAssignedIssuesCount.value = myAnswerList.filter { it.answer.isAssignedMe(appUserId) && it.project.isAssignedTo(it.observationAuthorId) }.size
                    // The tab uses the same predicates as the two counts, so the visible list
                    // before filtering has exactly the size of the matching count.
                    when (type.value) {
                        OpenIssuesViewModel.Type.MY -> myAnswerList.filter { it.answer.isMy(appUserId, it.answer.user, it.observationAuthorId) && it.project.isAssignedTo(appUserId) }
                        else -> myAnswerList.filter { it.answer.isAssignedMe(appUserId) && it.project.isAssignedTo(it.observationAuthorId) }
                    }
                }
                .doOnNext {
                    // Project options come from the rows of the current tab only; the hash set
                    // collapses equal projects.
                    val projects = it.map { it.project }.toHashSet()
                    projectsListData.value = projects
                    // The search is a case-sensitive substring match on the project name, and the
                    // matching names are sorted in natural string order.
                    val projectList = projects
                            .filter { z -> z.name.contains(projectSearch.value) }
                            .map { el -> el.name }.toMutableList().apply {
                                if (size > 1)
                                    sortBy { name -> name }
                            }
                    projectsDataList.value = projectList
                }
                .map {
                    // only filter projects if we actually have some selections
                    when (selectedProjectsIdSet.isNotEmpty()) {
                        // Project filtering uses selectedProjectsIdSet and ignores
                        // selectedProjectsSet; an empty id set keeps every row.
                        true -> it.filter { data ->
                            selectedProjectsIdSet.contains(data.projectId)
                        }
                        false -> it
                    }
                }
                .doOnNext { statusDataList.value = it.map { it.answer.answer.title }.toHashSet().toList() }
                .map {
                    // The status options were taken after the project filter, so they list only
                    // statuses present in the selected projects, in hash-set order.
                    when (selectedStatusSet.value.isNotEmpty()) {
                        true -> it.filter { data ->
                            selectedStatusSet.value.contains(data.answer.answer.title)
                        }
                        false -> it
                    }
                }
                .doOnNext { severityDataList.value = it.map { it.answer.severity }.toHashSet().sortedWith(severityComparator).map { value -> Severity.fromValue(value).title } }
                .map {
                    // Severity options are collected after the status filter, sorted by numeric
                    // value and turned into titles; rows are kept whose severity title is
                    // selected. The date sort that follows places rows with a null updatedAt first
                    // when ascending and last when descending.
                    when (selectedSeveritySet.value.isNotEmpty()) {
                        true -> it.filter { data ->
                            selectedSeveritySet.value.contains(Severity.fromValue(data.answer.severity).title)
                        }
                        false -> it
                    }
                }
                .map { if (sortByDate.value) it.sortedByDescending { it.answer.updatedAt?.time } else it.sortedBy { it.answer.updatedAt?.time } }
                .onError(loadDataErrorHandler)
                .bindTo(listData))


        // Re-sorts the list already shown by project name, descending when true; an empty list is
        // skipped. The next pass of the filter chain replaces this order with the date order.
        addSubscription(sortByProject.asObservable()
                .filter {
                    listData.value.isNotEmpty()
                }
                .onError(loadDataErrorHandler)
                .map { if (it) listData.value.sortedByDescending { it.project.name } else listData.value.sortedBy { it.project.name } }
                .bindTo(listData))


        // Re-sorts the list already shown by updatedAt, newest first when true, the same way the
        // filter chain orders it; an empty list is skipped.
        addSubscription(sortByDate.asObservable()
                .filter { listData.value.isNotEmpty() }
                .onError(loadDataErrorHandler)
                .map { if (it) listData.value.sortedByDescending { it.answer.updatedAt?.time } else listData.value.sortedBy { it.answer.updatedAt?.time } }
                .bindTo(listData))
    }

    /**
     * Subscriptions are closed and the load flag cleared on deactivation, so onActivated reloads
     * through checkLoadData.
     */
    override fun onDeactivated() {
        super.onDeactivated()

        closeSubscriptions()
        loading = false
    }

    /**
     * MY keeps rows whose answer isMy for the app user on a project assigned to that user;
     * ASSIGNED keeps rows whose answer isAssignedMe on a project assigned to the observation
     * author.
     */
    enum class Type {
        MY, ASSIGNED
    }
}
