/*
 * Lists the current user's observations, each paired with a display title, and narrows them by a
 * text search, a set of project ids and a single day. The init block binds database queries to
 * unfilteredListData and projects, and derives a sorted list of unique project names that
 * projectSearch narrows into projectsDataList. Any change to selected projects, date or search
 * pushes a signal into additionalFilterUpdated. A title comes from the observation itself, then
 * from its single answered category (cache, database, then the question's custom categories), else
 * from the project name plus the date.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombineNull3
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import java.util.Calendar
import java.util.Date

import javax.inject.Inject

import rx.Observable

/**
 * Each list item pairs an observation with its computed title, so searching covers both the
 * project name and that title.
 */
class BatchReportingListViewModel(bundle: JvmBundle) : FilterableListViewModel<Pair<Observation, String>>(bundle) {
    companion object {
        /**
         * Builds an instance from an empty bundle.
         */
        fun create() = BatchReportingListViewModel(JvmBundle())
    }

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var db: StorIOSQLite

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var syncManager: SyncManager

    override var title: String = "Batch Reporting"
    /**
     * A blank query matches every item; otherwise the match is a case-insensitive substring test,
     * so "site" matches a project named "Main Site" or a title such as "Site Walk - ...".
     */
    override val searchFilter: ((Pair<Observation, String>, String) -> Boolean) = { it, s ->
        s.isBlank() || it.first.project.name.contains(s, true) || it.second.contains(s, true)
    }
    /**
     * An empty id set means no project restriction, and a null or blank dateValue means no date
     * restriction; the day is taken from performedDate, falling back to createdAt.
     */
    override val additionalFilter: ((Pair<Observation, String>) -> Boolean) = {
        (selectedProjectsToObservation.value.isEmpty() || selectedProjectsToObservation.value.contains(it.first.project.id)) &&
                (dateValue.value.isNullOrBlank() || (it.first.performedDate ?: it.first.createdAt).areSameDay(DateOnlyDate.format(dateValue.value)!!))
    }

    /**
     * Name and id of each of the user's projects, as delivered by the project query.
     */
    val projects: Variable<List<ProjectNameId>> = Variable(emptyList())
    var projectsHeaderList: Variable<List<String>> = Variable(emptyList())
    val selectedProjectsSet: Variable<Set<String>> = Variable(emptySet())
    val selectedProjectsToObservation: Variable<HashSet<Long>> = Variable(hashSetOf())
    val projectSearch: Variable<String> = Variable("")
    /**
     * Unique project names sorted case-insensitively; two projects with the same name appear once.
     */
    private val projectsUnfiltered: Variable<List<String>> = Variable(emptyList())
    /**
     * projectsUnfiltered narrowed by projectSearch.
     */
    var projectsDataList: Variable<List<String>> = Variable(emptyList())
    val dateValue: Variable<String?> = Variable(null)
    /**
     * Kept in step with selectedProjectsSet by the subscription in init.
     */
    val projectsAllSelected: Variable<Boolean> = Variable(false)

    init {
        // Injection must come first, because the title and every later step in init use injected
        // fields.
        DaggerService.appComponent.inject(this)
        // Replaces the default title with the configured display text.
        title = config.batchReportingDisplay

        // Only the current user's observations are listed
        db.getListAsObservable(Observation::class.java, ObservationTable.observationsBatchQuery())
            .distinct().onBackpressureDrop().takeUntil(instanceDestroyedSubject)
            .map { it.filter { it.user?.id == syncManager.accountManager.user?.id } }
            .map { it.map { it to getTitleForObservation(it) } }.bindTo(unfilteredListData)

        // Requires a signed-in user; the non-null assertion throws if there is none.
        val user = accountManager.user!!
        // Each project row must have an id, because the id is asserted non-null here.
        db.getListAsObservable(Project::class.java, ProjectTable.userProjectsQuery(user.id)).distinct().onBackpressureDrop()
            .map { it.map { ProjectNameId(it.name, it.id!!) } }.takeUntil(instanceDestroyedSubject).bindTo(projects)
        projects.asObservable().takeUntil(instanceDestroyedSubject).subscribe {
            // Rebuilt on every projects emission.
            projectsUnfiltered.value = it.distinctBy { it.name }.map { it.name }.sortedWith(String.CASE_INSENSITIVE_ORDER)
        }
        selectedProjectsSet.asObservable().takeUntil(instanceDestroyedSubject).subscribe {
            log("TEST: $it")
            log("TEST: $projects")
            // Example: with 3 names shown and all selected, dropping one leaves 2 < 3, so the flag
            // clears.
            if (projectsAllSelected.value && it.size < projectsDataList.value.size) {
                projectsAllSelected.value = false
            }
            // Selecting the last of 3 names makes the size 3 == 3, so the flag sets; an empty
            // selection never sets it, even when the list is empty.
            if (!projectsAllSelected.value && it.isNotEmpty() && it.size == projectsDataList.value.size) {
                projectsAllSelected.value = true
            }
        }

        // The header list holds one localized "all" entry.
        projectsHeaderList.value = listOf(context.getString(R.string.all))

        // The combined value is ignored; the stream only acts as a trigger whenever the selected
        // projects, the date or the search changes.
        Observable.combineLatest(selectedProjectsSet.asObservable(), dateValue.asObservable(), search.asObservable(), CombineNull3())
            .onBackpressureDrop().takeUntil(instanceDestroyedSubject).subscribe {
                additionalFilterUpdated.onNext(null)
            }
        // Like the other streams this one stops with the instance, so it outlives any single
        // view.
        Observable.combineLatest(projectsUnfiltered.asObservable(), projectSearch.asObservable(), CombinePair()).asObservable().takeUntil(instanceDestroyedSubject)
            .map { it.first.filter { it.contains(projectSearch.value, true) } }.bindTo(projectsDataList)
    }

    // Cache of category ids to names used when building observation titles
    private val categoriesMap: MutableMap<Long, String> = mutableMapOf()
    /**
     * Asks the sync manager to fetch observations and projects each time the view model is
     * activated.
     */
    override fun onActivated() {
        super.onActivated()
        syncManager.fetchObservations()
        syncManager.fetchProjects()
    }

    private fun getTitleForObservation(observation: Observation): String {
        // A null or empty title falls back to the answers; a whitespace-only title is kept as it
        // is.
        return observation.title.takeIf { !it.isNullOrEmpty() } ?: takeTitleFromAnswers(observation)
    }

    private fun takeTitleFromAnswers(observation: Observation): String {
        // The limit of 2 is enough to tell one category from several: only exactly one yields a
        // category-based title, while zero or two fall back to the project name.
        val uniqueCategories: List<Answer> = db.getListBlocking(Answer::class.java, AnswerTable.observationQueryUniqueCategories(observation._id, observation.id, 2))
        return if (uniqueCategories.size == 1) {
            val categoryId = uniqueCategories[0].categoryId
            // The cache is checked before any database read.
            val categoryName = categoriesMap[categoryId]
            if (categoryName != null) {
                "$categoryName - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
            } else {
                // On a cache miss the category is looked up by its external id and, if found,
                // cached under that id.
                val category = db.getBlocking(Category::class.java, CategoryTable.externalIdQuery(categoryId))
                if (category != null) {
                    categoriesMap[categoryId] = category.name
                    "${category.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                } else {
                    // If no category row exists, the categories come from the question's custom
                    // category ids.
                    val question: Question? = db.getBlocking(Question::class.java, QuestionTable.externalIdQuery(uniqueCategories[0].externalQuestionId))
                    val customCategories = question?.customCategoryIds
                    if (customCategories != null && customCategories.isNotEmpty()) {
                        // A cached id among the custom categories wins; when several match, the
                        // first key in the map's iteration order is used.
                        val localCategory = categoriesMap.keys.find { customCategories.contains(it) }
                        if (localCategory != null) {
                            val customCategory = categoriesMap[localCategory]
                            "$customCategory - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                        } else {
                            // Otherwise the first database category among the custom ids is used,
                            // and it is cached only when it has an id.
                            val category = db.getListBlocking(Category::class.java, CategoryTable.externalIdsQueryLimit(customCategories, 1, null)).let {
                                if (it.isEmpty()) null else it[0]
                            }
                            if (category != null) {
                                if (category.id != null) {
                                    categoriesMap[category.id!!] = category.name
                                }
                                "${category.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                            } else {
                                "${observation.project.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                            }
                        }
                    } else "${observation.project.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
                }
            }
        } else {
            "${observation.project.name} - ${(observation.performedDate ?: observation.createdAt).toSimpleString()}"
        }
    }

    /**
     * Two dates count as the same day when year and day-of-year match in the default calendar and
     * time zone, so 23:30 and 00:10 the next morning differ.
     */
    private fun Date.areSameDay(otherDate: Date): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.time = this
        cal2.time = otherDate
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
    }
}
