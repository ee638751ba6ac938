/*
 * Drives the main menu screen: it chooses which menu entries show, builds their upper-cased labels
 * from Config, and keeps a count of open issues. On activation, checkLoadData asks the sync
 * manager to fetch several data sets and then calls loadData. loadData reads unresolved issues
 * from the local StorIO database and joins them stage by stage with answers, questions,
 * observations, projects and internal users, producing row view models in rawListData. A second
 * subscription on rawListData recomputes openIssuesCount. The shared loading flag stops a second
 * reload while one is pending, and a change signal from the notification manager can also start a
 * reload.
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
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.Subscription
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class MainMenuViewModel(bundle: JvmBundle) : CheckUpdatesViewModel(bundle) {
    override val title: String = "Main Menu"
    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var config: Config
    @Inject lateinit var analytics: Analytics
    /**
     * Set to true by checkLoadData and cleared when the pipeline emits its first row list or when
     * the screen is deactivated; while it is true, checkLoadData does nothing.
     */
    private var loading = false

    var openIssuesCount: Variable<Int> = Variable(0)
    /**
     * Filled by the loadData pipeline; the count subscription in loadData reads it.
     */
    private val rawListData: Variable<List<IssueRowMinimalViewModel>> = Variable(emptyList())

    val menuItems: List<MainMenuItemViewModel>
    /**
     * Read once at construction, so a later change of account user does not update it.
     */
    private val _userId: Long?

    init {
        // Injection must come first because isVisible reads config and the code below uses
        // accountManager.
        DaggerService.appComponent.inject(this)
        // The filter keeps the enum declaration order of the entries.
        menuItems = MainMenuItemViewModel.values().toList().filter(this::isVisible)
        // Reload when the open issue count changes, unless a load is already running
        accountManager.notificationManager
                .isOpenIssueCountChanged
                .asObservable()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .skipWhile { loading }
                .onError { initError(it) }
                .subscribe {
                    // skipWhile drops only the leading values while loading is true, so
                    // checkLoadData repeats the loading check itself.
                    if (it && !compositeSubscription.isUnsubscribed) checkLoadData()
                }
        // With no signed-in user, userId stays null and is passed as null to the ownership checks
        // in loadData.
        val user = syncManager.accountManager.user
        _userId = user?.id
    }

    val userId: Long? get() = _userId

    override fun onActivated() {
        super.onActivated()
        checkLoadData()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        // Closing subscriptions and clearing loading lets the next onActivated start a full
        // reload.
        closeSubscriptions()
        loading = false
    }

    /**
     * The label comes from Config and is then upper-cased; for example, a projectsDisplay of
     * "Projects" becomes "PROJECTS".
     */
    fun title(item: MainMenuItemViewModel): String =
        when (item) {
            MainMenuItemViewModel.PROJECTS -> config.projectsDisplay
            MainMenuItemViewModel.OPEN_ISSUES -> config.openIssuesDisplay
            MainMenuItemViewModel.ANALYTICS -> config.analyticsDisplay
            MainMenuItemViewModel.TIMECARD -> config.timecardDisplay
            MainMenuItemViewModel.LESSONS_LEARNED -> config.lessonsLearnedDisplay
            MainMenuItemViewModel.BATCH_REPORTING -> config.batchReportingDisplay
        }.toUpperCase()

    /**
     * OPEN_ISSUES and BATCH_REPORTING both depend on hasObservations; PROJECTS falls to the else
     * branch and is always shown.
     */
    private fun isVisible(item: MainMenuItemViewModel): Boolean =
        when (item) {
            MainMenuItemViewModel.OPEN_ISSUES -> config.hasObservations
            MainMenuItemViewModel.ANALYTICS -> config.hasAnalytics
            MainMenuItemViewModel.TIMECARD -> config.hasTimecard
            MainMenuItemViewModel.LESSONS_LEARNED -> config.hasLessons
            MainMenuItemViewModel.BATCH_REPORTING -> config.hasObservations
            else -> true
        }

    /**
     * The fetch calls are fired first, then loading is set so later triggers are ignored, and the
     * old subscriptions are closed before loadData builds new ones.
     */
    private fun checkLoadData() {
        if (!loading) {
            syncManager.fetchProjects()
            syncManager.fetchObservations(true)
            syncManager.fetchAnswers()
            syncManager.fetchAnswerAssigned()
            syncManager.fetchIssues(true)
            syncManager.fetchInternalUsers()
            syncManager.fetchToolboxTopicsAndTalks()
            loading = true
            closeSubscriptions()
            loadData()
        }
    }

    private fun loadData() {
        // A new CompositeSubscription is created because the previous one was unsubscribed by
        // closeSubscriptions, and an unsubscribed composite unsubscribes anything added to it at
        // once.
        compositeSubscription = CompositeSubscription()

        // Each switchMap stage runs a query keyed by the ids from the stage before it, and a new
        // upstream emission drops the earlier inner query, so only the latest join reaches
        // rawListData.
        db.getListAsObservable(Issue::class.java, IssueTable.UNRESOLVED_QUERY)
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .onError { issuesError(it) }
                .switchMap { issues ->
                    db.getListAsObservable(MinimalAnswer::class.java,
                            AnswerTable.externalIdsQuery(issues.map { it.externalAnswerId }))
                            .takeUntil(instanceDestroyedSubject)
                            .filter { issues.isEmpty() || answerFilter(it) }
                            .map(::mapAnswerRow)
                            .map { attachIssues(issues, it) }
                }
                .switchMap { issueAnswers: List<Pair<Issue, MinimalAnswer>> ->
                    db.getOneListAsObservable(Question::class.java,
                            QuestionTable.externalIdsQuery(issueAnswers.map {
                                // The joined question may be null, which is why the triple holds
                                // Question?.
                                it.second.externalQuestionId
                            }))
                            .takeUntil(instanceDestroyedSubject)
                            .map { attachQuestions(issueAnswers, it) }
                }
                .switchMap { issueAnswerQuestions ->
                    db.getListAsObservable(Observation::class.java,
                            ObservationTable.idsExternalIdsQuery(
                                    issueAnswerQuestions.mapNotNull { it.second.observationId },
                                    issueAnswerQuestions.mapNotNull { it.second.externalObservationId }))
                            .takeUntil(instanceDestroyedSubject)
                            .map { attachObservations(issueAnswerQuestions, it) }
                }
                .switchMap { viewModels ->
                    db.getOneListAsObservable(Project::class.java,
                            ProjectTable.externalIdsQuery(viewModels.map { it.projectId }.toSet().toList()))
                            .takeUntil(instanceDestroyedSubject)
                            .map { attachProjects(viewModels, it) }
                }
                .switchMap { viewModels ->
                    db.getOneListAsObservable(InternalUser::class.java, InternalUserTable.ALL_USERS)
                            .takeUntil(instanceDestroyedSubject)
                            .map { attachUsers(viewModels, it) }
                }
                .map(::toRowViewModels)
                .doOnNext { loading = false }
                .onError { rowsBindError(it) }
                .bindTo(rawListData)
                .addSubscription()

        // This subscription is not added to compositeSubscription, so closeSubscriptions does not
        // end it.
        rawListData.asObservable()
                .onError { rawListError(it) }
                .onBackpressureDrop()
                .subscribe({ list ->
                    // Issues on the user's own answers in assigned projects, plus issues assigned to the user
                    val i1 = list.count {
                        // First count: rows whose answer isMy reports as the user's own and whose
                        // project isAssignedTo the user.
                        it.answer.isMy(userId, it.answer.user, it.observationAuthorId) &&
                                it.project.isAssignedTo(userId)
                    }
                    // Second count: rows whose answer is assigned to the user and whose project is
                    // assigned to the observation author; a row that meets both tests is counted
                    // twice.
                    val i = list.count {
                        it.answer.isAssignedMe(userId) &&
                                it.project.isAssignedTo(it.observationAuthorId)
                    }
                    // For example, 2 rows passing the first test and 1 passing the second give an
                    // open issue count of 3.
                    openIssuesCount.value = i1 + i
                }, {})
    }

    /**
     * An issue query that matches no answer yet is skipped, so the count is not reset to zero
     * while answers are still being fetched.
     */
    private fun answerFilter(answers: List<MinimalAnswer>): Boolean = answers.isNotEmpty()

    /**
     * Answers that share an id collapse to the first one; for example, two answers with id 7 leave
     * one row.
     */
    private fun mapAnswerRow(answers: List<MinimalAnswer>): List<MinimalAnswer> = answers.distinctBy { it.id }

    /**
     * The helper object is built with the issues and then invoked with the answers, which pairs
     * each issue with its answer.
     */
    private fun attachIssues(issues: List<Issue>, answers: List<MinimalAnswer>): List<Pair<Issue, MinimalAnswer>> =
            PairIssuesWithAnswers(issues)(answers)

    /**
     * Works like attachIssues: the pairs are extended with the matching question, or null when
     * none matches.
     */
    private fun attachQuestions(issueAnswers: List<Pair<Issue, MinimalAnswer>>, questions: List<Question>): List<Triple<Issue, MinimalAnswer, Question?>> =
            PairQuestionsWithAnswers(issueAnswers)(questions)

    /**
     * Combines each triple with its observation to produce the row view models that the later
     * stages filter and enrich.
     */
    private fun attachObservations(issueAnswerQuestions: List<Triple<Issue, MinimalAnswer, Question?>>, observations: List<Observation>): List<IssueRowMinimalViewModel> =
            BuildIssueRows(issueAnswerQuestions)(observations)

    /**
     * Rows whose project is not stored locally are dropped.
     */
    private fun attachProjects(rows: List<IssueRowMinimalViewModel>, projects: List<Project>): List<IssueRowMinimalViewModel> =
            rows.filter { row -> projects.any { it.id == row.projectId } }

    /**
     * Sets originator on each row in place, leaving it null when no user id equals the observation
     * author id.
     */
    private fun attachUsers(rows: List<IssueRowMinimalViewModel>, users: List<InternalUser>): List<IssueRowMinimalViewModel> =
            rows.onEach { row -> row.originator = users.firstOrNull { it.id == row.observationAuthorId } }

    /**
     * Only issues still open count: answers marked yes or resolved are left out.
     */
    private fun toRowViewModels(rows: List<IssueRowMinimalViewModel>): List<IssueRowMinimalViewModel> =
            rows.filter { it.answer.answer != AnswerValue.YES && it.answer.answer != AnswerValue.ISSUE_RESOLVED }

    /**
     * These handlers only print the stack trace, so a failing stage leaves the count at its last
     * value.
     */
    private fun initError(t: Throwable) = t.printStackTrace()
    private fun issuesError(t: Throwable) = t.printStackTrace()
    private fun rowsBindError(t: Throwable) = t.printStackTrace()
    private fun rawListError(t: Throwable) = t.printStackTrace()

    /**
     * Gives the extension its own JVM name, because otherwise it would compile to the same
     * signature as the addSubscription(Subscription) it delegates to.
     */
    @JvmName("addToSubscriptions")
    private fun Subscription.addSubscription() = addSubscription(this)

    companion object {
        // Builds a view model with an empty JvmBundle.
        fun create(): MainMenuViewModel {
            return MainMenuViewModel(JvmBundle())
        }
    }
}
