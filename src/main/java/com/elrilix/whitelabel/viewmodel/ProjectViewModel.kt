/*
 * Builds the screen model for one project. Construction injects dependencies, loads the project
 * and its active categories with blocking database reads, and starts an asynchronous count of the
 * project's questions. The row items are fixed at construction from config feature flags.
 * maxQuestionsCount is filled later by onViewCreate, and questionsCountInProject once every
 * category count arrives. questionsCountIsMoreThanMaximum compares the two, so its answer depends
 * on both having been published.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.cesarferreira.pluralize.singularize
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

class ProjectViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var config: Config
    @Inject
    lateinit var service: NetworkService
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var syncManager: SyncManager
    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var dbMetadata: DbMetadataHelper
    @Inject
    lateinit var analytics: Analytics

    internal val expandedPosition = Variable(-1)
    /**
     * Holds 1250 until onViewCreate replaces it with the client settings limit, which falls back
     * to the same 1250 when the settings or their limit are null.
     */
    internal val maxQuestionsCount = Variable(1250)
    /**
     * Stays -1 until getQuestionsCount publishes a total, so any earlier comparison sees a count
     * below a positive maximum.
     */
    internal val questionsCountInProject = Variable(-1)

    internal val project : Project
    internal val firstCategoryId: Long?
    internal val rowItems : List<ProjectItemViewModel>

    fun getRowItems(): List<ProjectItemViewModel> = rowItems
    fun getExpandedPosition(): Variable<Int> = expandedPosition
    fun getProject(): Project = project
    fun getFirstCategoryId(): Long? = firstCategoryId
    fun getMaxQuestionsCount(): Variable<Int> = maxQuestionsCount
    fun getQuestionsCountInProject(): Variable<Int> = questionsCountInProject

    override val title: String get() = project.name

    /**
     * The when covers each enum constant, so a new ProjectItemViewModel constant needs a branch
     * here; each label is the configured display name upper-cased.
     */
    fun title(item: ProjectItemViewModel): String {
        return when(item){
            ProjectItemViewModel.INSPECTIONS -> config.observationsDisplay.toUpperCase()
            ProjectItemViewModel.MOBILE_FORMS -> config.mobileFormsDisplay.toUpperCase()
            ProjectItemViewModel.TOOLBOX_TALKS -> config.toolboxTalksDisplay.toUpperCase()
            ProjectItemViewModel.PROCEDURES -> config.proceduresDisplay.toUpperCase()
            ProjectItemViewModel.PROCESS_FLOWS -> config.processFlowsDisplay.toUpperCase()
            ProjectItemViewModel.FILE_CABINET -> config.fileCabinetDisplay.toUpperCase()
            ProjectItemViewModel.SAFETY_DATA_SHEETS -> config.safetyDataSheetsDisplay.toUpperCase()
        }
    }

    val projectConfigDisplayName: String get() {
        return config.projectsDisplay.singularize()
    }

    val categoriesConfigDisplayName: String get() {
        return config.categoriesDisplay
    }

    init {
        DaggerService.appComponent.inject(this)

        // Both non-null assertions throw if the bundle lacks the id or no project row matches, so
        // construction fails rather than yield a model without a project.
        project = db.getBlocking(Project::class.java,
                ProjectTable.externalIdQuery(bundle.long(KEY_EXTERNAL_PROJECT_ID)!!))!!
        // An empty id list becomes null, so the category query is skipped and categories falls
        // through to an empty list.
        val categoryIds = project.categoryIds?.let { if (it.isEmpty()) null else it }
        val categories = categoryIds?.let {db.getListBlocking(Category::class.java,
                            CategoryTable.externalIdsQuery(it, CategoryTable.NAME))}
                ?.filter { it.isActive }
                ?.sortedBy { it.name }?.mapNotNull { it.id } ?: listOf()
        // Categories are sorted by name first, so this is the id of the alphabetically first
        // active category, or null when there is none.
        firstCategoryId = categories.firstOrNull()
        val projectId = project.id!!
        getQuestionsCount(projectId, categories)

        // Items keep the enum's declaration order; each disabled feature is removed, and
        // MOBILE_FORMS has no flag here so it is always kept.
        var items = ProjectItemViewModel.values().toList()
        if (!config.hasObservations) {
            items -= ProjectItemViewModel.INSPECTIONS
        }
        if (!config.hasToolboxTalks) {
            items -= ProjectItemViewModel.TOOLBOX_TALKS
        }
        if (!config.hasProcedures) {
            items -= ProjectItemViewModel.PROCEDURES
        }
        if (!config.hasProcessFlows) {
            items -= ProjectItemViewModel.PROCESS_FLOWS
        }
        if (!config.hasSafetyDataSheets) {
            items -= ProjectItemViewModel.SAFETY_DATA_SHEETS
        }
        if (!config.hasFileCabinet) {
            items -= ProjectItemViewModel.FILE_CABINET
        }
        rowItems = items
    }

    override fun onViewCreate() {
        super.onViewCreate()
        // When connected, fresh client settings are fetched and cached in accountManager; if the
        // request throws an Exception the stream resumes with the cached settings. Offline, the
        // cached value is used directly.
        if (syncManager.connected.value) {
            service.getUser()
                    .map { it.client.clientSettings }
                    .doOnNext { accountManager.clientSettings = it }
                    .onExceptionResumeNext(Observable.just(accountManager.clientSettings))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onError { Log.d("ProjectViewModel", "Client settings | onError: " + it) }
                    .subscribe({
                        maxQuestionsCount.value =  it?.maxQuestionsCount ?: 1250
                    })
        } else {
            maxQuestionsCount.value = accountManager.clientSettings?.maxQuestionsCount ?: 1250

        }
    }


    /**
     * Returns false while the count is still -1, and also when the count equals the maximum, e.g.
     * 1250 questions against a limit of 1250.
     */
    fun questionsCountIsMoreThanMaximum(): Boolean {
        return (questionsCountInProject.value > maxQuestionsCount.value)
    }

    // Sums the question counts of all categories and publishes the total once every category has reported.
    private fun getQuestionsCount(projectId: Long, categoriesIds: List<Long>) {
        val counter = AtomicInteger(0)

        if (categoriesIds.isEmpty()) {
            questionsCountInProject.value = 0
        } else {
            // Counts category results still outstanding; the summed total is published when it
            // reaches zero.
            val counterCategoriesFetched = AtomicInteger(categoriesIds.size)
            categoriesIds.forEach { categoryId ->
                db.getOneListAsObservable(Question::class.java,
                        QuestionTable.questionsQueryByCategory(categoryId, projectId))
                        .map { it.size }
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onError { it.printStackTrace() }
                        .subscribe { fetchedQuestions ->
                            counter.addAndGet(fetchedQuestions)
                            // Example: three categories reporting 4, 0 and 7 in any order leave
                            // counter at 11 and this counter at 0 after the third result, so 11 is
                            // published once.
                            if (counterCategoriesFetched.decrementAndGet() == 0)
                                questionsCountInProject.value = counter.get()
                        }
            }
        }
    }

    companion object {
        /**
         * create stores project.id under this key, and init reads it back to query by external id.
         */
        val KEY_EXTERNAL_PROJECT_ID = "ProjectViewModel.projectId"

        fun create(project: Project) = ProjectViewModel(JvmBundle().put(KEY_EXTERNAL_PROJECT_ID, project.id))
    }
}
