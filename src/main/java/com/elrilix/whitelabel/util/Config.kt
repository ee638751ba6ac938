/*
 * Builds one fixed set of labels, feature flags, URLs and support contacts from the Android
 * Resources passed to the constructor, so changing the resource values changes what the app shows
 * and turns on. The init block reads each value in turn. Several labels are derived from earlier
 * ones, either by making them singular with getSingleForm or by inserting them into resource
 * format patterns. Building a Config also overwrites most companion-object strings, which are
 * shared mutable state for the whole process. Code that reads those statics sees the literal
 * English defaults until the first Config is built, and after that the values from the most
 * recently built one.
 */
package com.elrilix.whitelabel.util

import android.content.res.Resources
import com.elrilix.whitelabel.R
import java.util.Locale

class Config(res: Resources) {

    /**
     * These are shared by every Config instance and every caller. The init block reassigns all of
     * them except ANSWER_NA and ANSWER_YES, which keep their literal values.
     */
    companion object{
        var SEVERITY_LOW= "LOW SEVERITY"
        var SEVERITY_MEDIUM = "MEDIUM SEVERITY"
        var SEVERITY_HIGH= "HIGH SEVERITY"
        var OBSERVATION_DISPLAY = "Observations"
        var OPEN_ISSUES_DISPLAY = "Open Issues"
        var FILE_CABINET_DISPLAY= "File Cabinet"
        var MOBILE_FORMS_DISPLAY = "Mobile Forms"
        var TOOLBOX_TALKS_DISPLAY = "Toolbox Talks"
        var ASSIGNED_ISSUES_DISPLAY= "Assigned Issues"
        var ANSWER_NA = "n/a"
        var ANSWER_YES = "Yes"
        var ANSWER_FOLLOW_UP_REQUIRED = "Follow Up Required"
        var ANSWER_ISSUE_RESOLVED = "Issue Resolved"
        var ANSWER_PENDING_REVIEW = "Pending Review"
        var ANSWER_PENDING_APPROVE = "Pending Approval"
        var SAFETY_DATA_SHEETS_DISPLAY = "Safety Data Sheets"
    }

    /**
     * Identity and server addresses are copied from string resources exactly as stored, with no
     * checking or trimming.
     */
    val appId: String

    val appName: String

    val hostBaseURL: String

    val shareBaseURL: String

    /**
     * Feature switches read from boolean resources; each stays fixed for the life of this
     * instance.
     */
    val hasObservations: Boolean

    val hasNews: Boolean

    val hasToolboxTalks: Boolean

    val hasProcedures: Boolean

    val hasProcessFlows: Boolean

    val hasFileCabinet: Boolean

    val hasSafetyDataSheets: Boolean

    val hasTimecard: Boolean

    val hasAnalytics: Boolean

    val hasLessons: Boolean

    // Projects

    val projectsDisplay: String

    /**
     * Singular label made by getSingleForm from projectsDisplay, so "Projects" becomes "Project".
     */
    val projectsSingle: String

    val projectsSearchDisplay: String

    val projectsFilterDisplay: String

    val projectsNameDisplay: String

    val projectsChooseDisplay: String

    val openIssuesDisplay: String

    val analyticsDisplay: String

    val timecardDisplay: String

    // Lessons Learned

    val lessonsLearnedDisplay: String

    val lessonsLearnedSingle: String

    val createLessonsLearnedDisplay: String

    // Batch Reporting

    val batchReportingDisplay: String

    val batchReportingSingle: String

    val batchReportingChooseDisplay: String

    val batchReportingFilterDisplay: String

    val batchReportingFinalizeDisplay: String

    val batchReportingEmailDisplay: String

    val supportDisplay: String

    // Observations

    val observationsDisplay: String

    val observationsSearchDisplay: String

    val observationsSingle: String

    val noteDisplay: String

    val correctiveActionDisplay: String

    // Toolbox Talks

    val toolboxTalksDisplay: String

    val toolboxTalksSearchDisplay: String

    val toolboxTalksSingle: String

    // Mobile Forms

    val mobileFormsDisplay: String

    val mobileFormsSingle: String

    val mobileFormsSearchDisplay: String

    // Procedures

    val proceduresDisplay: String

    val proceduresSearchDisplay: String

    // Process Flows

    val processFlowsDisplay: String

    val processFlowsSearchDisplay: String

    // File Cabinet

    val fileCabinetDisplay: String

    val fileCabinetSearchDisplay: String

    // Safety Data Sheets

    val safetyDataSheetsDisplay: String

    val safetyDataSheetsSearchDisplay: String

    val partyObservedDisplay: String

    val partyObservedChooseDisplay: String

    val partyObservedFilterDisplay: String

    // Categories

    val categoriesDisplay: String

    val categoriesSearchDisplay: String

    // Topics

    val topicDisplay: String

    val topicSearchDisplay: String

    val loginLoadingMessageDisplay: String

    val initialLoginLoadingMessageDisplay: String

    val supportPhoneNumber: String

    val supportEmailAddress: String

    /**
     * Order matters where a value is derived. Each display name is assigned before its singular
     * form and its formatted variants read it, because Kotlin requires a val to be assigned before
     * the initializer uses it.
     */
    init {
        // Severity labels are uppercased with the device's default locale, so the result follows
        // that locale's case rules.
        SEVERITY_LOW = res.getString(R.string.observation_low_severity).uppercase(Locale.getDefault())
        SEVERITY_MEDIUM = res.getString(R.string.observation_medium_severity).uppercase(Locale.getDefault())
        SEVERITY_HIGH = res.getString(R.string.observation_high_severity).uppercase(Locale.getDefault())
        // OBSERVATION_DISPLAY and observationsDisplay read the same resource, as do the other
        // statics and their instance counterparts below, so each pair matches for the most
        // recently built Config.
        OBSERVATION_DISPLAY = res.getString(R.string.observations_display)
        OPEN_ISSUES_DISPLAY = res.getString(R.string.open_issues_display)
        FILE_CABINET_DISPLAY = res.getString(R.string.app_file_cabinet)
        MOBILE_FORMS_DISPLAY = res.getString(R.string.mobile_form_display)
        TOOLBOX_TALKS_DISPLAY = res.getString(R.string.toolbox_talks_display)
        ASSIGNED_ISSUES_DISPLAY = res.getString(R.string.assigned_issue_btn)
        ANSWER_FOLLOW_UP_REQUIRED = res.getString(R.string.observation_follow_up_required)
        ANSWER_ISSUE_RESOLVED = res.getString(R.string.observation_issue_resolved)
        ANSWER_PENDING_REVIEW = res.getString(R.string.pending_review)
        ANSWER_PENDING_APPROVE = res.getString(R.string.pending_approval)
        SAFETY_DATA_SHEETS_DISPLAY = res.getString(R.string.data_sheets_display)
        appId = res.getString(R.string.app_id)
        appName = res.getString(R.string.app_name)
        hostBaseURL = res.getString(R.string.host_base_url)
        shareBaseURL = res.getString(R.string.share_base_url)
        // The resource names differ from the property names here: has_company_news feeds hasNews
        // and has_sds feeds hasSafetyDataSheets.
        hasObservations = res.getBoolean(R.bool.has_observations)
        hasNews = res.getBoolean(R.bool.has_company_news)
        hasToolboxTalks = res.getBoolean(R.bool.has_toolbox_talks)
        hasProcedures = res.getBoolean(R.bool.has_procedures)
        hasProcessFlows = res.getBoolean(R.bool.has_process_flows)
        hasFileCabinet = res.getBoolean(R.bool.has_file_cabinet)
        hasSafetyDataSheets = res.getBoolean(R.bool.has_sds)
        hasTimecard = res.getBoolean(R.bool.has_timecard)
        hasAnalytics = res.getBoolean(R.bool.has_analytics)
        hasLessons = res.getBoolean(R.bool.has_lessons)
        projectsDisplay = res.getString(R.string.projects_display)
        projectsSingle = getSingleForm(projectsDisplay)
        // The resource is used as a java.util.Formatter pattern, with the display name as the only
        // argument, in the default locale. If the pattern has no specifier the name does not
        // appear. A pattern that needs more arguments throws while the Config is being built.
        projectsSearchDisplay = String.format(res.getString(R.string.projects_search_hint), projectsDisplay)
        projectsFilterDisplay = String.format(res.getString(R.string.filter_by_project), projectsDisplay)
        projectsNameDisplay = String.format(res.getString(R.string.project_name), projectsDisplay)
        projectsChooseDisplay = String.format(res.getString(R.string.choose_project), projectsDisplay)
        openIssuesDisplay = res.getString(R.string.open_issues_display)
        analyticsDisplay = res.getString(R.string.analytics_display)
        timecardDisplay = res.getString(R.string.main_menu_timecard)
        lessonsLearnedDisplay = res.getString(R.string.lessons_learned_display)
        lessonsLearnedSingle = getSingleForm(lessonsLearnedDisplay)
        // create_x is filled with the plural lessonsLearnedDisplay, not lessonsLearnedSingle.
        createLessonsLearnedDisplay = String.format(res.getString(R.string.create_x), lessonsLearnedDisplay)
        batchReportingDisplay = res.getString(R.string.batch_reporting_display)
        batchReportingSingle = getSingleForm(batchReportingDisplay)
        // The choose and filter patterns named for projects are reused here with the batch
        // reporting name, and further down with the party-observed name.
        batchReportingChooseDisplay = String.format(res.getString(R.string.choose_project), batchReportingDisplay)
        batchReportingFilterDisplay = String.format(res.getString(R.string.filter_by_project), batchReportingDisplay)
        // Reads the same resource as batchReportingDisplay, so both hold the same text.
        batchReportingFinalizeDisplay = res.getString(R.string.batch_reporting_display)
        // Unlike the lines around it, this pattern is a literal in the code, so the word "Email "
        // does not come from resources. With "Reports" it gives "Email Reports".
        batchReportingEmailDisplay = String.format("Email %s", batchReportingDisplay)
        supportDisplay = res.getString(R.string.support_display)
        observationsDisplay = res.getString(R.string.observations_display)
        // Gets the plain search string with no name inserted; safetyDataSheetsSearchDisplay does
        // the same.
        observationsSearchDisplay = res.getString(R.string.search)
        observationsSingle = getSingleForm(observationsDisplay)
        noteDisplay = res.getString(R.string.observation_note_header)
        correctiveActionDisplay = res.getString(R.string.observation_corrective_action_header)
        toolboxTalksDisplay = res.getString(R.string.toolbox_talks_display)
        // projects_search_hint is the search pattern for toolbox talks and for the other sections
        // below, each filled with its own display name.
        toolboxTalksSearchDisplay = String.format(res.getString(R.string.projects_search_hint), toolboxTalksDisplay)
        toolboxTalksSingle = getSingleForm(toolboxTalksDisplay)
        mobileFormsDisplay = res.getString(R.string.mobile_form_display)
        mobileFormsSingle = getSingleForm(mobileFormsDisplay)
        mobileFormsSearchDisplay = String.format(res.getString(R.string.projects_search_hint), mobileFormsDisplay)
        proceduresDisplay = res.getString(R.string.procedure_display)
        proceduresSearchDisplay = String.format(res.getString(R.string.projects_search_hint), proceduresDisplay)
        processFlowsDisplay = res.getString(R.string.process_flow_display)
        processFlowsSearchDisplay = String.format(res.getString(R.string.projects_search_hint), processFlowsDisplay)
        fileCabinetDisplay = res.getString(R.string.app_file_cabinet)
        fileCabinetSearchDisplay = String.format(res.getString(R.string.projects_search_hint), fileCabinetDisplay)
        safetyDataSheetsDisplay = res.getString(R.string.data_sheets_display)
        safetyDataSheetsSearchDisplay = res.getString(R.string.search)
        partyObservedDisplay = res.getString(R.string.observation_party_observed)
        partyObservedChooseDisplay = String.format(res.getString(R.string.choose_project), partyObservedDisplay)
        partyObservedFilterDisplay = String.format(res.getString(R.string.filter_by_project), partyObservedDisplay)
        categoriesDisplay = res.getString(R.string.categories_display)
        categoriesSearchDisplay = String.format(res.getString(R.string.projects_search_hint), categoriesDisplay)
        topicDisplay = res.getString(R.string.topics_display)
        topicSearchDisplay = String.format(res.getString(R.string.projects_search_hint), topicDisplay)
        loginLoadingMessageDisplay = res.getString(R.string.login_loading_message)
        initialLoginLoadingMessageDisplay = res.getString(R.string.app_login_message)
        supportPhoneNumber = res.getString(R.string.support_phone_number)
        supportEmailAddress = res.getString(R.string.support_email_address)
    }

    /**
     * Drops one trailing lowercase "s" and otherwise returns the input unchanged. "Toolbox Talks"
     * gives "Toolbox Talk" and "Mobile Forms" gives "Mobile Form". "Staff" and "PROJECTS" come
     * back as they are, because the check is case-sensitive, and an empty string returns empty. It
     * reads no instance state, which is why init can call it before every property is assigned.
     */
    fun getSingleForm(input: String): String{
        var result = input
        // The branches are tested top to bottom, and the first condition that matches decides how
        // many characters are removed from the end.
        result = if (result.endsWith("s")){
            result.substring(0, result.length - 1)
        } else if (result.endsWith("es")) {
            result.substring(0, result.length - 2)
        } else {
            result
        }
        return result
    }
}
