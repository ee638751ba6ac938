package com.elrilix.whitelabel.analytics

import com.elrilix.whitelabel.App

/**
 * Contract for opt-in state and screen-tap event tracking; each event method reports one user
 * action.
 */
interface Analytics
{
	// Takes the analytics app id used to switch tracking on.
	fun turnOnAnalytics(app_id: String )
	fun initAnalytics(app: App)
	// Whether tracking is currently on; events depend on this.
	fun isAnalyticsEnabled(): Boolean
	// Whether the user has already been asked to opt in, so the prompt is shown at most once once
	// set.
	fun isOptInAnalyticsTrackingAsked (): Boolean
	// Records that the opt-in question was asked; there is no way here to reset it.
	fun setOptInAnalyticsTrackingAsked ()

	fun eventTapCall()
	fun eventTapEmailBatchReport()
	fun eventTapLogout()
	fun eventSelectProjects()
	fun eventSelectBatchReports()
	fun eventSelectLessonLearned()
	fun eventSelectOpenIssues()
	fun eventSelectGoals()
	fun eventSelectSupport()
	fun eventTapSendEmail()
	fun eventTapOpenIssuesItem()
	// Project-scoped events take the project id so taps can be grouped per project.
	fun eventTapEditToolboxTalks(projectId : String)
	fun eventTapEditMobileForms(projectId : String)
	fun eventTapEditObservations(projectId : String)
	fun eventTapFileCabinet(projectId : String)
	fun eventTapFileCabinetFolderSelected()
	fun eventTapFileCabinetFileSelected()
	fun eventTapProcedures(projectId : String)
	fun eventTapProcedureItemSelected()
	fun eventTapSDSFlow(projectId : String)
	fun eventTapSDSItemSelected()
	fun eventTapProcessFlow(projectId : String)
	fun eventTapProcessFlowItemSelected()
	fun eventTapFAQ()
	fun eventTapQRCodeScanner()
	fun eventTapBatchReportButton()
	fun eventTapDoneBatchReport()

	fun eventTapHome()
	fun eventTapMyOpenIssues()

	fun eventNewsSelectsNext()

	fun eventNewsSelectsEmail()

	fun eventNewsSelectsDone()

	fun eventTapSyncManager()

	fun eventTapAssignedIssues()

	/* Lessons learned */
	fun eventTapCreateNewLesson()
	// Lesson events carry no id, unlike toolbox, form and observation events.
	fun eventTapFinishedNewLesson()
	fun eventTapLessonAddDescription()
	fun eventTapLessonAddPhoto()
	fun eventTapLessonRemovePhoto()

	/* Toolbox Talks */
	fun eventTapNewToolboxTalks(projectId: String)
	// Toolbox Talks events from here on are keyed by the topic id rather than the project id.
	fun eventTapToolboxTalks(projectId: String)
	fun eventTapToolboxTalksSendEmail(toolboxTopicId: String)
	fun eventTapToolboxTalksFinished(toolboxTopicId: String)
	fun eventTapToolboxTalksSummary(toolboxTopicId: String)
	fun eventTapToolboxTalksDiscussionItems(toolboxTopicId: String)
	fun eventTapToolboxTalksThingsToConsider(toolboxTopicId: String)
	fun eventTapToolboxTalksWhyIsThisImportant(toolboxTopicId: String)
	fun eventTapToolboxTalksLessonsLearned(toolboxTopicId: String)
	fun eventTapToolboxTalksAddPhoto(toolboxTopicId: String)
	fun eventTapToolboxTalksRemovePhoto(toolboxTopicId: String)
	fun eventTapToolboxTalksAddNote(toolboxTopicId: String)
	fun eventTapToolboxTalksRemoveNote(toolboxTopicId: String)
	fun eventTapToolboxTalksAddSignature(toolboxTopicId: String)
	fun eventTapToolboxTalksRemoveSignature(toolboxTopicId: String)

	/* Mobile Forms */

	/**
	 * Pressed on Plus
	 * @param projectId identifies the project
	 */
	fun eventTapNewMobileForms(projectId: String)

	/**
	 * Opened the mobile forms
	 * @param projectId identifies the project
	 */
	fun eventTapMobileForms(projectId: String)

	/**
	 * Pressed on Finished
	 * @param formId is needed to identify the selected latest form
	 */
	fun eventTapMobileFormFinished(formId: String)

	/**
	 * Pressed on send Email
	 * @param formId is needed to identify the selected latest form
	 */
	fun eventTapMobileFormSendEmail(formId: String)

	/**
	 * Pressed on Copy
	 */
	fun eventTapMobileFormCopy(formId: String, reportId: String)

	/**
	 * Pressed on Add Photo
	 * @param formId is needed to identify the selected latest form
	 */
	fun eventTapMobileFormAddPhoto(formId: String)

	/**
	 * Pressed on Remove Photo
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormRemovePhoto(formId: String)

	/**
	 * Pressed on Add signature
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormAddSignature(formId: String)

	/**
	 * Pressed on Remove signature
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormRemoveSignature(formId: String)

	/**
	 * Tap Add Files
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormAddFiles(formId: String)

	/**
	 * Tap Remove files
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormRemoveFiles(formId: String)

	/**
	 * Tap Add Location
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormAddLocation(formId: String)

	/**
	 * Tap Remove Location
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormRemoveLocation(formId: String)

	/**
	 * Tap Add Sketch
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormAddSketch(formId: String)

	/**
	 * Tap Remove Sketch
	 * @param formId  is needed to identify the selected latest form
	 */
	fun eventTapMobileFormRemoveSketch(formId: String)


	/* Observations */
	fun eventTapNewObservations(projectId: String)

	// Opening the list is per project; the events below are keyed by category id.
	fun eventTapObservations(projectId: String)

	fun eventTapObservationsFinished(categoryId: String)

	fun eventTapObservationAddNote(categoryId: String)

	fun eventTapObservationCopyQuestionIcon(categoryId: String)

	fun eventTapObservationCopyQuestionButton(categoryId: String)


	/* Batch Reports */


	fun eventBatchReportsSearchFilter();
	// Batch report filter events carry no id.
	fun eventBatchReportsPoFilterClose()
	fun eventBatchReportsTapProjectFilter()
	fun eventBatchReportsTapPoFilter()
	fun eventBatchReportsTapCombinedReportTitle()
	fun eventBatchReportsSelectsObservation()
	fun eventBatchReportsTapDatePerformedFilter()


	// Observation events keyed by the category being edited.
	fun eventTapObservationRemoveNote (categoryId: String)
	fun eventUsedObservationCategorySearch (categoryId: String)
	fun eventUsedObservationSearch (categoryId: String)


	fun eventTapObservationQuestionYes(categoryId: String)

	fun eventTapObservationQuestionFollowUpRequired(categoryId: String)

	fun eventTapObservationQuestionSearch(categoryId: String)

	fun eventTapObservationQuestionSendDetailsByEmail(categoryId: String)

	fun eventTapObservationQuestionIssueResolved(categoryId: String)

	fun eventTapObservationAddPhoto(categoryId: String)

	fun eventTapObservationRemovePhoto(categoryId: String)

	fun eventTapObservationAddCorrectiveAction(categoryId: String)

	fun eventTapObservationRemoveCorrectiveAction(categoryId: String)

	fun eventTapObservationAddSignature(categoryId: String)

	fun eventTapObservationRemoveSignature(categoryId: String)

	fun eventTapObservationAssignInternalEmployee(categoryId: String)

	fun eventTapObservationAssignExternalEmployee(categoryId: String)

	fun eventTapObservationsSendEmail(categoryId: String)

	/* Swipe */

	fun eventObservationSwipeLeftOnQuestion(categoryId: String)

	// Swipe events mirror eventObservationSwipeLeftOnQuestion for the other direction.
	fun eventObservationSwipeRightOnQuestion(categoryId: String)

	fun eventTapObservationAddGeneralNote(categoryId: String)

	fun eventObservationTapCategory(categoryId: String)


	fun eventObservationPoQuestionSelects(categoryId: String)

	fun eventObservationPoQuestionDropDownClosing(categoryId: String)

	fun eventObservationPoQuestionTypes(categoryId: String)


	// Tab and field taps on the observation screen carry no category id.
	fun eventObservationTapGpoTab()

	fun eventObservationTapSearchTab()

	fun eventObservationTapGeneralNotesTab()

	fun eventObservationTapSearchTextBox()

	fun eventObservationTapGpoTextDropDown()

	fun eventObservationTapDatePerformed()

	fun eventObservationTapEnterTitle()

	fun eventObservationTapPoPlusQuestion()

	fun eventObservationTapGeneralNoteTextField()

	// Paired with the PO question select and type events above, for the same category.
	fun eventObservationPoRemoved(categoryId: String)


}
