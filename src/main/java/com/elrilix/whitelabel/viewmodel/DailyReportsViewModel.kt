/*
 * Backs a daily-report form: it fetches projects for a chosen date, crew users for the selected
 * project, and crew categories, and holds the form in observable Variable fields wired together in
 * init. Setting a date refetches projects, selecting a project refetches its crew users, and most
 * field changes recompute enableToSave. Saving chains three requests: upload the signature image,
 * post the report with the returned file id, then post one crew per user with the new report id,
 * and finally sets saved. Dependencies are injected at the start of init, before any of them is
 * used.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.domain.timesheet.UploadSignatureImageUseCase
import com.elrilix.whitelabel.domain.timesheet.daily_reports.DailyReport
import com.elrilix.whitelabel.domain.timesheet.daily_reports.DailyReportsUseCase
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew.Crew
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew.DailyReportsCrewUseCase
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_categories.CrewCategory
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_categories.CrewCategoryUseCase
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users.CrewUser
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users.DailyReportsCrewUsersUseCase
import com.elrilix.whitelabel.domain.timesheet.daily_reports.projects.DailyReportProject
import com.elrilix.whitelabel.domain.timesheet.daily_reports.projects.DailyReportsProjectsUseCase
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.cesarferreira.pluralize.singularize
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * create() builds an instance with an empty JvmBundle.
 */
class DailyReportsViewModel(bundle: JvmBundle) : ViewModel(bundle)  {
    companion object {
        fun create(): DailyReportsViewModel {
            return DailyReportsViewModel(JvmBundle())
        }
    }

    @Inject
    lateinit var service: NetworkService
    @Inject
    lateinit var db: StorIOSQLite

    @Inject
    lateinit var syncManager: SyncManager

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var accountManager: AccountManager

    override var title: String = "Daily Report"
    /**
     * Full project list from the last successful fetch; projectList is the filtered view derived
     * from it by search or selection.
     */
    private val originalProjectList = Variable<List<DailyReportProject>>(emptyList())
    private val projectList = Variable<List<DailyReportProject>>(emptyList())

    /**
     * Both public lists are derived from projectList: this one keeps projects with a non-empty
     * number, projectNameList those with a non-empty name.
     */
    val projectIdList = Variable<List<DailyReportProject>>(emptyList())
    val projectNameList = Variable<List<DailyReportProject>>(emptyList())
    val projectSearchId = Variable("")
    val projectSearchName = Variable("")
    val project = Variable<DailyReportProject?>(null)
    val weatherDescription = Variable<String?>(null)
    val workDescription = Variable<String?>(null)
    /**
     * A non-null date drops the crew users and refetches projects; setting it back to null does
     * not refetch.
     */
    var projectInfoDate = Variable<Date?>(null)
    /**
     * Filled by initUsers; every entry needs a crewCategory before saving is enabled.
     */
    val originalUserList = Variable<List<CrewUser>>(emptyList())
    val originalCrewCategoriesList = Variable<List<CrewCategory>>(emptyList())
    val totalWorkers = Variable<Long?>(null)
    val totalSeconds = Variable<Float?>(null)
    val signedName = Variable<String?>(null)
    val signed = Variable<Boolean?>(false)
    val enableToSave = Variable(false)
    val saved = Variable(false)
    /**
     * Read once from accountManager in init; while null, saving stays disabled.
     */
    var currentUser : com.elrilix.whitelabel.model.User? = null

    val projectConfigDisplayName : String
    get() {
        return config.projectsDisplay.singularize()
    }

    init {
        // Must run first, because the lateinit fields are read on the next lines.
        DaggerService.appComponent.inject(this)
        currentUser = accountManager.user
        // Categories are fetched once and do not depend on the date or the project.
        initCrewCategories()

        // Each fetch replaces the visible list, so any active search filter is lost until a query
        // changes again.
        originalProjectList.asObservable().subscribe {
            projectList.value = it
        }

        // Both searches write projectList, so the query changed last wins; they are never
        // combined. An empty query restores the full list.
        projectSearchId.asObservable().subscribe {
            if(it.isEmpty()) {
                projectList.value = originalProjectList.value
            }else {
                projectList.value =  getProjectsBySearchQueryNumber(it)
            }
        }

        projectSearchName.asObservable().subscribe {
            if(it.isEmpty()) {
                projectList.value = originalProjectList.value
            }else {
                projectList.value =  getProjectsBySearchQueryName(it)
            }
        }

        projectList.asObservable().subscribe {
            projectIdList.value = it.filter { dp -> !dp.number.isNullOrEmpty() }
            projectNameList.value = it.filter { dp -> dp.name.isNotEmpty() }
        }

        project.asObservable().subscribe {
            // Selecting a project narrows the visible list to that single project; clearing it
            // restores the full list.
            projectList.value = if (it == null) originalProjectList.value else originalProjectList.value.filter { p -> p.id  == it.id }
            // Refetches crew users for the new selection (nothing is requested when it is null)
            // and rechecks the save flag.
            initUsers()
            updateSaveButton()
        }

        projectInfoDate.asObservable().subscribe {
            if(it != null) {
                // Clearing first keeps the previous date's crew from being saved under the new
                // date while the refetch runs.
                originalUserList.value = emptyList()
                initProjects()
            }
            updateSaveButton()
        }

        // These fields only recompute the flag; the two descriptions are not part of its
        // condition.
        weatherDescription.asObservable().subscribe {
            updateSaveButton()
        }

        workDescription.asObservable().subscribe {
            updateSaveButton()
        }

        totalWorkers.asObservable().subscribe {
            updateSaveButton()
        }

        totalSeconds.asObservable().subscribe {
            updateSaveButton()
        }
        signedName.asObservable().subscribe {
            updateSaveButton()
        }
        signed.asObservable().subscribe {
            updateSaveButton()
        }

    }

    /**
     * Without a date it queries with the current time. A null result keeps the previous list. A
     * selected project missing from the new list is cleared, which through the project
     * subscription restores the full list; otherwise its crew users are reloaded.
     */
    private fun initProjects() {
        val drpuc = DailyReportsProjectsUseCase(service)
        drpuc.getProjects(projectInfoDate.value ?: Date(), object : OnUseCaseResult<List<DailyReportProject>> {
            override fun onFinished(output: List<DailyReportProject>?) {
                if(output != null) {
                    originalProjectList.value = output
                    if(project.value != null) {
                        val match = originalProjectList.value.firstOrNull { p -> p.id == project.value?.id }
                        if(match == null) {
                            project.value = null
                        }else {
                            initUsers()
                        }
                    }

                }
            }
        })
    }


    /**
     * Does nothing without a selected project. A null result leaves the list as it is, which after
     * a date change is empty.
     */
    private fun initUsers() {
        if(project.value != null) {
            val drcuuc = DailyReportsCrewUsersUseCase(service)
            drcuuc.getCrewUsers(projectInfoDate.value ?: Date(), project.value!!.id, object : OnUseCaseResult<List<CrewUser>> {
                override fun onFinished(output: List<CrewUser>?) {
                    if(output != null) {
                        originalUserList.value = output
                    }
                }
            })
        }
    }

    private fun initCrewCategories() {
        val crewCategoryUseCase = CrewCategoryUseCase(service)
        crewCategoryUseCase.getCrewCategory(object : OnUseCaseResult<List<CrewCategory>> {
            override fun onFinished(output: List<CrewCategory>?) {
                if(output != null) {
                    // Deleted categories are dropped and the rest are sorted by name.
                    originalCrewCategoriesList.value = output.filter { cc -> !cc.deleted }.sortedBy  { cc -> cc.name}
                }
            }

        })
    }

    /**
     * enableToSave goes false first and is not restored here, even when a step returns null; only
     * a later field change reruns updateSaveButton. A failed step also leaves saved unset.
     */
    fun saveDailyReport(imageFilename : String) {
        enableToSave.value = false
        val uploadSignatureImageUseCase = UploadSignatureImageUseCase(service)
        uploadSignatureImageUseCase.uploadSignatureImage(imageFilename, object : OnUseCaseResult<Long> {
            override fun onFinished(output: Long?) {
                if(output != null) {
                    val date = DateOnlyDate.format(projectInfoDate.value?.time)
                    val weatherDescriptionValue = weatherDescription.value
                    val workDescriptionValue = workDescription.value
                    val totalWorkersValue = totalWorkers.value
                    // Whole hours, truncated from the entered seconds
                    val totalHoursValue = if(totalSeconds.value != null && totalSeconds.value!! > 0F) {
                        // toLong drops fractional seconds, then integer division truncates: 5400F
                        // gives 5400 / 3600 = 1 hour, and 3599F gives 0.
                        totalSeconds.value!!.toLong() / 3600
                    }else {
                        0L
                    }

                    val projectId = project.value?.id
                    val userId = currentUser?.id
                    val signedNameValue = signedName.value
                    // Id returned by the signature upload, linked to the report.
                    val fileId = output
                    val dailyReport = DailyReport(
                            date = date,
                            weather_description = weatherDescriptionValue,
                            work_description = workDescriptionValue,
                            total_workers = totalWorkersValue,
                            total_hours = totalHoursValue,
                            project_id = projectId,
                            user_id = userId,
                            signed_name = signedNameValue,
                            signature_file_id = fileId
                    )
                    val dailyReportsUseCase = DailyReportsUseCase(service)
                    dailyReportsUseCase.postDailyReport(dailyReport, object : OnUseCaseResult<Long> {
                        override fun onFinished(output: Long?) {
                            if(output != null) {
                                // The posted report's id becomes the parent of every crew entry.
                                postCrews(output)
                            }
                        }
                    })
                }
            }
        })



    }

    /**
     * Starts one request per user without waiting for the others. Each callback counts, whatever
     * its output, and saved becomes true once the count reaches the list size: with 3 users it is
     * set on the third callback. With no users, saved is set at once.
     */
    fun postCrews(dailyReportId: Long) {
        var requestCount = 0
        if(originalUserList.value.isNotEmpty()) {
            for (user in originalUserList.value.toMutableSet()) {
                val crewsUseCase = DailyReportsCrewUseCase(service)
                crewsUseCase.postCrew(Crew(
                        null,
                        total_seconds =  user.totalSeconds,
                        crew_category_id =  user.crewCategory,
                        user_id = user.id,
                        daily_report_id = dailyReportId
                ), object : OnUseCaseResult<Any> {
                    override fun onFinished(output: Any?) {
                        requestCount++
                        if(requestCount >= originalUserList.value.size) {
                            saved.value = true
                        }
                    }
                })
            }
        }else {
            saved.value = true
        }


    }

    /**
     * The !! throws if connected holds no value yet.
     */
    fun hasInternetConnection(): Boolean {
        return syncManager.connected.value!!
    }

    /**
     * first throws NoSuchElementException when no category matches, including before the
     * categories have loaded.
     */
    fun getCrewCategoryById(id: Long): CrewCategory {
        return originalCrewCategoriesList.value.first { cc -> cc.id == id  }
    }

    /**
     * Matches the exact, case-sensitive name; it throws like the id lookup when none matches.
     */
    fun getCrewCategoryByName(name: String): CrewCategory {
        return originalCrewCategoriesList.value.first { cc -> cc.name == name  }
    }

    fun updateSaveButton() {
        // An empty crew list passes the none check. signed must be exactly true, so its null and
        // false states both block saving.
        enableToSave.value = projectInfoDate.value != null
                && totalWorkers.value != null &&
                totalSeconds.value != null &&
                project.value != null &&
                currentUser != null && originalUserList.value.none { it.crewCategory == null } &&
                !signedName.value.isNullOrEmpty() && signed.value == true
    }

    /**
     * Case-insensitive substring match on the number; projects without a number never match.
     * Results are ordered by number with spaces removed, so "A 10" sorts as "a10".
     */
    private fun getProjectsBySearchQueryNumber(searchQuery: String) : List<DailyReportProject> {
        return originalProjectList.value.filter { project ->
            project.number?.toLowerCase(Locale.ROOT)?.contains(searchQuery.toLowerCase(Locale.ROOT)) ?: false
        }.sortedBy{ it.number?.replace(" ", "")?.toLowerCase(Locale.ROOT) }
    }

    /**
     * Case-insensitive substring match on the name, ordered by the name lowercased with spaces
     * removed, as the number search does.
     */
    private fun getProjectsBySearchQueryName(searchQuery: String) : List<DailyReportProject> {
        return originalProjectList.value.filter { project ->
            project.name.toString().toLowerCase(Locale.ROOT).contains(searchQuery.toLowerCase(Locale.ROOT))
        }.sortedBy{ it.name.toString().replace(" ", "").toLowerCase(Locale.ROOT) }
    }

}
