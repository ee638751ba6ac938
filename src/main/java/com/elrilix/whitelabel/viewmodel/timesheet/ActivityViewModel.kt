/*
 * Backs the editing of one timesheet activity: it loads active projects from the local database,
 * asks the service for their cost codes, and exposes filtered, sorted lists plus the chosen
 * project, cost code and time as Variables. onAttach must run first, because it fills the
 * unfiltered project and cost code lists and sets up the subscriptions that derive
 * costCodeProjectList and costCodeList from the search text and selection. saveEnteredTimeData
 * copies the chosen cost code and time back into activityToShow. postActivity then sends that
 * activity and reports the outcome through isPostResultSuccess.
 */
package com.elrilix.whitelabel.viewmodel.timesheet

import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.domain.base.OnUseCaseResultWithFinish
import com.elrilix.whitelabel.domain.timesheet.ActivityUseCase
import com.elrilix.whitelabel.domain.timesheet.CostCodeUseCase
import com.elrilix.whitelabel.domain.timesheet.CostCodeUseCaseWithResultCallback
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Activity
import com.elrilix.whitelabel.model.ActivityToShow
import com.elrilix.whitelabel.model.CostCode
import com.elrilix.whitelabel.model.CostCodeProject
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel

class ActivityViewModel(
    private val rootViewModel: TimeSheetViewModel,
    var activityToShow: ActivityToShow,
    private val usedCostCodeIds: List<Long>) {

    /**
     * Unfiltered project list set in onAttach; both helpers at the end start from it, so a
     * narrower search never loses entries for a later, wider one.
     */
    private val originalCostCodeProjectList = Variable<List<CostCodeProject>>(listOf())
    val costCodeProjectList = Variable<List<CostCodeProject>>(listOf())
    val costCodeProjectSearch = Variable("")
    val costCodeProject = Variable<CostCodeProject?>(null)
    /**
     * Mutable so that cost codes from the use case are appended in place.
     */
    private val originalCostCodeList = Variable<MutableList<CostCode>>(mutableListOf())
    val costCodeList = Variable<List<CostCode>>(listOf())
    val costCodeSearch = Variable("")
    val costCode = Variable<CostCode?>(null)
    val hours = Variable<Int?>(null)
    val minutes = Variable<Int?>(null)
    /**
     * Null until postActivity reports, then true or false.
     */
    val isPostResultSuccess = Variable<Boolean?>(null)

    fun onAttach() {
        val projects = rootViewModel.db.getListBlocking(Project::class.java, ProjectTable.ACTIVE_QUERY)
        // Each project maps to a CostCodeProject with its name, id, active flag and number;
        // distinct then drops entries that CostCodeProject's own equality treats as the same.
        val projectCostCodeProjects = projects
            .map { project ->
                CostCodeProject(
                    name = project.name,
                    id = project.id,
                    isActive = project.isActive,
                    number = project.number)
            }
            .asSequence()
            .distinct()
            .toList()
        originalCostCodeProjectList.value = projectCostCodeProjects

        val costCodeUseCase = CostCodeUseCase(rootViewModel.service) as CostCodeUseCaseWithResultCallback<List<CostCode>>
        // Projects with a null id are left out of the request.
        costCodeUseCase.getCostCodesByProjectIds(projectCostCodeProjects.map { it.id }.filterNotNull(), object : OnUseCaseResultWithFinish<List<CostCode>> {
            override fun onResult(output: List<CostCode>) {
                output.filterNotNull().let { if(it.isNotEmpty()) {
                    originalCostCodeList.value.addAll(it)
                } }
            }

            override fun onFinished() { }
        })

        originalCostCodeList.asObservable()
            .subscribe {
                // Seeds the selection and time fields from activityToShow; hours and minutes keep
                // their values when the duration converts to null.
                costCodeProject.value = activityToShow.costcode?.project
                costCode.value = activityToShow.costcode
                val values = TimeUtils.convertFloatToHoursAndMinutesValues(activityToShow.duration)
                if (values != null) {
                    hours.value = values.first
                    minutes.value = values.second
                }
            }

        originalCostCodeProjectList.asObservable()
            .subscribe {
                costCodeProjectList.value = getCostCodeProjects()
            }

        costCodeProjectSearch.asObservable()
            .subscribe {
                // An empty query shows the full sorted list; any other text filters it.
                if (it.isEmpty()){
                    costCodeProjectList.value = getCostCodeProjects()
                } else {
                    costCodeProjectList.value = getCostCodeProjectsBySearchQuery(it)
                }
            }

        costCodeProject.asObservable()
            .subscribe {
                // Keeps only the codes of the selected project whose id is not in usedCostCodeIds.
                // For example, with that project's codes 1, 2 and 3 and used ids [2], the list
                // becomes 1 and 3. A null selection matches codes that have no project id.
                costCodeList.value =
                    originalCostCodeList.value
                        .filter { costCode -> it?.id == costCode.project?.id }
                        .filter { costCode -> !usedCostCodeIds.contains(costCode.id) }
            }
    }

    /**
     * The cost code comes from the current selection rather than a parameter, so costCode must be
     * set before this call.
     */
    fun saveEnteredTimeData(hours: Int, minutes: Int) {
        activityToShow.apply {
            costcode = costCode.value
            duration = TimeUtils.convertHoursAndMinutesToFloat(hours, minutes)
        }
    }

    /**
     * With no time card nothing is sent and the result is set to true; otherwise a null result
     * from the use case counts as failure.
     */
    fun postActivity() {
        activityToShow.timeCard?.let {
            val activity = Activity(
                id = activityToShow.id,
                costcode = activityToShow.costcode?.id,
                timeCard = activityToShow.timeCard,
                duration = activityToShow.duration)
            ActivityUseCase(rootViewModel.service)
                .postActivity(
                    activity,
                    object: OnUseCaseResult<Boolean> {
                        override fun onFinished(output: Boolean?) {
                            isPostResultSuccess.value = output == true
                        }
                    })
        } ?: let { isPostResultSuccess.value = true }
    }

    private fun getCostCodeProjects() = originalCostCodeProjectList.value.sortedBy { it.name }

    /**
     * Matches case-insensitively against CostCodeProject's toString text, so which fields are
     * searched depends on that method.
     */
    private fun getCostCodeProjectsBySearchQuery(searchQuery: String) = getCostCodeProjects()
        .filter { it.toString().lowercase().contains(searchQuery.lowercase()) }
        .sortedBy { it.name }
}
