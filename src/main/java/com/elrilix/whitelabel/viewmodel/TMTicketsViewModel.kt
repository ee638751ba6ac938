/*
 * Backs a screen for creating a time-and-material ticket. Active projects are loaded from the
 * local database, filtered by number or name search, and exposed as two sorted pick lists. Form
 * fields feed a save-enable check, and three running totals roll up into a marked-up grand total.
 * Saving happens in a fixed order: saveTM uploads the signature image and posts the ticket through
 * SaveTMTicketResult, then postTMValues posts each line item under the returned ticket id. The
 * three posted flags then set saved once all three are true.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.SharedPreferences
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.domain.timesheet.UploadSignatureImageUseCase
import com.elrilix.whitelabel.domain.timesheet.time_and_material.TMTicket
import com.elrilix.whitelabel.domain.timesheet.time_and_material.TMUseCase
import com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values.TMValue
import com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values.TMValuesUseCase
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.TimeAndMaterialForTicketData
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.CombineTriple
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.TimeCardSettingsSharedPrefHelper
import com.elrilix.whitelabel.util.Variable
import com.cesarferreira.pluralize.singularize
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import java.util.Date
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import rx.Observable
import rx.schedulers.Schedulers

class TMTicketsViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    override var title = "Time and Material"

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var service: NetworkService
    @Inject lateinit var accountManager: AccountManager
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var config: Config
    @Inject lateinit var sharedPrefs: SharedPreferences

    /**
     * Full active-project list from the database; every search filters this list, not the
     * currently shown projectList.
     */
    private val originalProjectList = Variable(listOf<Project>())
    private val projectList = Variable(listOf<Project>())

    /**
     * Derived from projectList with only projects that have a number, sorted case-insensitively by
     * number; projectNameList does the same for non-empty names.
     */
    val projectIdList = Variable(listOf<Project>())
    val projectNameList = Variable(listOf<Project>())
    val projectSearchId = Variable("")
    val projectSearchName = Variable("")
    val project = Variable<Project?>(null)
    val clientPO = Variable<String?>(null)
    val description = Variable<String?>(null)
    val isWorkCompleted = Variable<Boolean?>(null)
    var projectInfoDate = Variable<Date?>(null)
    val regularHoursList = Variable<List<TimeAndMaterialForTicketData>>(listOf())
    /**
     * Mutable backing list that addRegularHours appends to; the public regularHoursList receives a
     * fresh copy after each append so observers see a new list. The overtime and material pairs
     * below work the same way.
     */
    private val _regularHoursList = Variable<MutableList<TimeAndMaterialForTicketData>>(mutableListOf())
    val totalRegularHours = Variable(0.0f)
    val overtimeHoursList = Variable<List<TimeAndMaterialForTicketData>>(listOf())
    private val _overtimeHoursList = Variable<MutableList<TimeAndMaterialForTicketData>>(mutableListOf())
    val totalOvertimeHours = Variable(0.0f)
    val materialList = Variable<List<TimeAndMaterialForTicketData>>(listOf())
    private val _materialList = Variable<MutableList<TimeAndMaterialForTicketData>>(mutableListOf())
    val totalMaterial = Variable(0.0f)
    val total = Variable(0.0f)
    val markup = Variable(0.0f)
    val markupValue = Variable(0.0f)
    val grandTotal = Variable(0.0f)
    val signedName = Variable<String?>(null)
    val signed = Variable(false)
    val termsList = Variable<List<String>>(listOf())
    val enableToSave = Variable(false)
    val tmTicketNumber = Variable<String>("")
    val saved = Variable(false)
    /**
     * Each posted flag becomes true when its category is finished, or right away when that
     * category has no items; saved depends on all three.
     */
    val regularHoursPosted = Variable(false)
    val overtimeHoursPosted = Variable(false)
    val materialsPosted = Variable(false)

    var currentUser: User? = null

    init {
        // Injection must run before anything below reads accountManager, db or sharedPrefs.
        DaggerService.getAppComponent().inject(this)
        currentUser = accountManager.user

        initProjects()
        originalProjectList.asObservable().subscribe {
            projectList.value = it
        }
        // search
        projectSearchId.asObservable().subscribe {
            // An empty query restores the full list; otherwise the result is a filtered and sorted
            // subset of originalProjectList.
            projectList.value = if (it.isEmpty()) originalProjectList.value else getProjectsBySearchQueryNumber(it)
        }
        projectSearchName.asObservable().subscribe {
            projectList.value = if (it.isEmpty()) originalProjectList.value else getProjectsBySearchQueryName(it)
        }

        projectList.asObservable().subscribe {
            projectIdList.value = it.filter {
                !it.number.isNullOrEmpty()
            }.sortedBy {
                it.number?.lowercase()
            }
            projectNameList.value = it.filter {
                it.name.isNotEmpty()
            }.sortedBy {
                it.name.lowercase()
            }
        }
        // project change
        project.asObservable().subscribe {
            // Choosing a project narrows projectList, and so both pick lists, to projects whose id
            // equals the chosen project's id.
            projectList.value = originalProjectList.value.filter { project -> project.id == it?.id }
            updateSaveButton()
        }
        // projectInfoDate change
        projectInfoDate.asObservable().subscribe {
            updateSaveButton()
        }
        // clientPO change
        clientPO.asObservable().subscribe {
            updateSaveButton()
        }
        // description change
        description.asObservable().subscribe {
            updateSaveButton()
        }
        // isWorkCompleted change
        isWorkCompleted.asObservable().subscribe {
            updateSaveButton()
        }
        // signedName change
        signedName.asObservable().subscribe {
            updateSaveButton()
        }
        // signed change
        signed.asObservable().subscribe {
            updateSaveButton()
        }

        // total is the plain sum of the three category totals; the add methods do not change these
        // totals.
        Observable.combineLatest(totalRegularHours.asObservable(),
                totalOvertimeHours.asObservable(),
                totalMaterial.asObservable(),
                CombineTriple())
                .subscribe {
                    total.value = it.first + it.second + it.third
                }

        markup.value = TimeCardSettingsSharedPrefHelper.getMarkup(sharedPrefs)
        termsList.value = TimeCardSettingsSharedPrefHelper.getTerms(sharedPrefs)?.toList() ?: listOf()

        // Example: total 200 and markup 15 give markupValue 200 * 15 / 100 = 30 and grandTotal
        // 230. markupValue is assigned first because grandTotal reads it on the next line.
        Observable.combineLatest(total.asObservable(), markup.asObservable(), CombinePair())
                .subscribe {
                    markupValue.value = it.first * it.second / 100
                    grandTotal.value = it.first + markupValue.value
                }

        Observable.combineLatest(regularHoursPosted.asObservable(),
                overtimeHoursPosted.asObservable(),
                materialsPosted.asObservable(),
                CombineTriple()).subscribe {
            // saved is only ever set to true here and is never reset within this class.
            if (it.first && it.second && it.third) saved.value = true
        }
    }

    val projectConfigDisplayName: String get() = config.projectsDisplay.singularize()

    private fun initProjects() {
        // The query runs on the io scheduler, and each result is bound into originalProjectList,
        // which then refreshes projectList.
        db.getListAsObservable(Project::class.java, ProjectTable.ACTIVE_QUERY)
                .subscribeOn(Schedulers.io())
                .bindTo(originalProjectList)
    }

    /**
     * Only appends the row and republishes the list; totals are not recalculated here.
     */
    fun addRegularHours(timeAndMaterialForTicketData: TimeAndMaterialForTicketData) {
        _regularHoursList.value.add(timeAndMaterialForTicketData)
        regularHoursList.value = _regularHoursList.value.toList()
    }

    fun addOvertimeHours(timeAndMaterialForTicketData: TimeAndMaterialForTicketData) {
        _overtimeHoursList.value.add(timeAndMaterialForTicketData)
        overtimeHoursList.value = _overtimeHoursList.value.toList()
    }

    fun addMaterial(timeAndMaterialForTicketData: TimeAndMaterialForTicketData) {
        _materialList.value.add(timeAndMaterialForTicketData)
        materialList.value = _materialList.value.toList()
    }

    fun saveTM(imageFilename: String) {
        // Save is disabled before the upload starts. If the upload returns a null id, no ticket is
        // posted, and the button stays disabled until a watched field changes.
        enableToSave.value = false

        UploadSignatureImageUseCase(service).uploadSignatureImage(imageFilename, object : OnUseCaseResult<Long> {
            override fun onFinished(imageId: Long?) {
                imageId?.let {
                    // The ticket total is grandTotal, so the markup is already included; the
                    // markup percentage is also sent separately.
                    val tmTicket = TMTicket (
                            projectId = project.value?.id,
                            completionDate = DateOnlyDate.format(projectInfoDate.value?.time),
                            clientPoNumber = clientPO.value,
                            description = description.value,
                            isWorkComplete = isWorkCompleted.value,
                            total = grandTotal.value,
                            markupPercentage = markup.value,
                            quoteDate = null,
                            userId = currentUser?.id,
                            signatureImageId = it,
                            signedName = signedName.value
                    )

                    TMUseCase(service).postTMTicket(tmTicket, SaveTMTicketResult(this@TMTicketsViewModel))
                }
            }
        })
    }

    /**
     * Expected to run with the id of the ticket created by saveTM. Each non-empty list sends one
     * request per item, and all callbacks for one list share the same IntRef counter.
     */
    fun postTMValues(tmTicketId: Long) {
        if (!regularHoursList.value.isEmpty()) {
            val i = Ref.IntRef()

            // loop through regularHoursList and post each one
            for (item in regularHoursList.value) {
                TMValuesUseCase(service).postTMValue(TMValue(
                        type = "R".lowercase(),
                        labor = item.labor,
                        number = item.number,
                        seconds = item.hours?.times(3600)?.toInt() ?: 0,
                        rate = item.rate,
                        tmTicketId = tmTicketId
                ), PostTMValuesRegularResult(i, this))
            }
        }
        else regularHoursPosted.value = true

        if (!overtimeHoursList.value.isEmpty()) {
            val i = Ref.IntRef()

            // loop through overtimeHoursList and post each one
            for (item in overtimeHoursList.value) {
                TMValuesUseCase(service).postTMValue(TMValue(
                        type = "O".lowercase(),
                        labor = item.labor,
                        number = item.number,
                        seconds = item.hours?.times(3600)?.toInt() ?: 0,
                        rate = item.rate,
                        tmTicketId = tmTicketId
                ), PostTMValuesOvertimeResult(i, this))
            }
        }
        else overtimeHoursPosted.value = true

        if (!materialList.value.isEmpty()) {
            val i = Ref.IntRef()

            // loop through materialList and post each one
            for (item in materialList.value) {
                TMValuesUseCase(service).postTMValue(TMValue(
                        type = "M".lowercase(),
                        labor = item.labor,
                        number = item.number,
                        seconds = item.hours?.times(3600)?.toInt() ?: 0,
                        rate = item.rate,
                        tmTicketId = tmTicketId
                ), PostTMValuesMaterialResult(i, this))
            }
        }
        else materialsPosted.value = true
    }

    /**
     * The value is cast to Boolean, so the cast fails if connected holds anything else.
     */
    fun hasInternetConnection(): Boolean = syncManager.connected.value as Boolean

    /**
     * All four conditions must hold together. For example, a signed form with a project and date
     * but no logged-in user id stays disabled.
     */
    private fun updateSaveButton() {
        enableToSave.value = (projectInfoDate.value != null &&
                project.value != null &&
                currentUser?.id != null &&
                signed.value)
    }

    companion object {
        /**
         * Builds the view model with an empty JvmBundle.
         */
        fun create(): TMTicketsViewModel {
            return TMTicketsViewModel(JvmBundle())
        }
    }

    /**
     * Matches a case-insensitive substring of the project number, so projects without a number
     * never match. Results are sorted by number with spaces removed.
     */
    private fun getProjectsBySearchQueryNumber(searchQuery: String): List<Project> {
        return originalProjectList.value.filter { project ->
            project.number?.lowercase()?.contains(searchQuery.lowercase()) ?: false
        }.sortedBy { it.number?.replace(" ", "")?.lowercase() }
    }

    /**
     * Matches a case-insensitive substring of the name, sorted by lowercase name.
     */
    private fun getProjectsBySearchQueryName(searchQuery: String): List<Project> {
        return originalProjectList.value.filter { project ->
            project.name.lowercase().contains(searchQuery.lowercase())
        }.sortedBy { it.name.lowercase() }
    }
}
