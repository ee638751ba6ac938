/*
 * Forwards named user-interaction events to the Amplitude SDK, tagging each one with a user id and
 * an app id, and allows sending only while an analytics-enabled flag kept in SharedPreferences is
 * set. initAnalytics sets up the Amplitude instance and loads the id pair and the enabled flag
 * into companion-object fields, which every instance shares. turnOnAnalytics stores consent and
 * switches sending on at once. Every public event method goes through sendEvent, which drops the
 * event while the cached flag is false and otherwise adds the ids to its property object before
 * logging it. The opt-in-asked flag is stored beside the enabled flag but never affects sending.
 */
package com.elrilix.whitelabel.analytics

import android.content.SharedPreferences
import com.amplitude.api.Amplitude
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.json
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.AccountManager
import org.json.JSONObject

/**
 * sharedPrefs has two jobs: it holds this class's two boolean flags, and it is where the stored
 * user record under AccountManager.KEY_USER is read from. A user id is found only if this is the
 * preferences file that holds that record.
 */
class AnalyticsImpl(val sharedPrefs: SharedPreferences): Analytics {
    /**
     * These fields live in the companion, so the flag and the ids belong to the process rather
     * than to an instance. Every AnalyticsImpl sees whatever the last initAnalytics or
     * turnOnAnalytics call wrote, and until one of them has run, isEnabled is false and every
     * event is dropped.
     */
    companion object {
        /**
         * Passed unchanged to Amplitude's initialize in initAnalytics, where it selects the
         * Amplitude project that receives the events.
         */
        private const val AMPLITUDE_API_KEY = "YOUR_AMPLITUDE_API_KEY"
        /**
         * In-memory copy of the stored consent. sendEvent reads only this field and never
         * SharedPreferences, so writing ANALYTICS_ENABLED_KEY elsewhere does not change sending
         * until initAnalytics or turnOnAnalytics refreshes it.
         */
        private var isEnabled: Boolean = false
        /**
         * This class only ever writes true under this key. Once consent is recorded, initAnalytics
         * turns sending back on at every later launch.
         */
        private const val ANALYTICS_ENABLED_KEY = "ANALYTICS_ENABLED_KEY"
        /**
         * Separate from the enabled key, so "asked and declined" (asked true, enabled false) can
         * be told apart from "never asked" (both false).
         */
        private const val ANALYTICS_OPT_IN_ASK_KEY = "ANALYTICS_OPT_IN_ASK_KEY"
        /**
         * Holds the string form of the stored user's id, or the text "null" when no user was
         * found. It is a real null only before initAnalytics or turnOnAnalytics has run.
         */
        private var userId: String? = null
        /**
         * Comes from the app_id resource or from turnOnAnalytics's argument, whichever of the two
         * ran last.
         */
        private var appId: String? = null
    }

    /**
     * With no properties a fresh empty object is used, so no-argument events still carry userId
     * and appId. For example, eventTapHome with userId "7" logs "Tap Home" with
     * {"userId":"7","appId":<app_id>}.
     */
    private fun sendEvent(eventName: String, properties: JSONObject? = null) {
        if (isEnabled) {
            // Uses the same default Amplitude instance that initAnalytics initialized.
            Amplitude.getInstance().logEvent(eventName, attachRequiredProperties(userId, appId, properties))
        }
    }

    /**
     * Mutates and returns the caller's object rather than a copy. The ids are put after the
     * event's own keys, so an event property named userId or appId would be overwritten. With
     * org.json, put with a null value removes the key, so ids that are still null before
     * initialization are left out instead of being sent as null.
     */
    private fun attachRequiredProperties(userId: String?, appId: String?, properties: JSONObject?): JSONObject {
        return (properties ?: JSONObject()).apply {
            put("userId", userId)
            put("appId", appId)
        }
    }

    override fun initAnalytics(app: App) {
        // The SDK is initialized before the flag is read below. By the time isEnabled can become
        // true here, the default instance already has its key.
        Amplitude.getInstance()
            .initialize(app, AMPLITUDE_API_KEY)
            .enableForegroundTracking(app)
        // The user is read only at this point and in turnOnAnalytics. A login that happens later
        // does not change userId until one of them runs again.
        val user: User? = sharedPrefs.json(AccountManager.KEY_USER, User::class.java)
        // Without a stored user this becomes the string "null"
        userId = user?.id.toString()
        // Resource-based app id, used until turnOnAnalytics supplies its own.
        appId = app.getString(R.string.app_id)
        // Reads the stored consent, which defaults to false when the key was never written. On a
        // fresh install nothing is sent until turnOnAnalytics runs.
        isEnabled = isAnalyticsEnabled()
    }

    override fun turnOnAnalytics(app_id: String) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isAnalyticsEnabled returns true right after this line.
        sharedPrefs.edit().putBoolean(ANALYTICS_ENABLED_KEY, true).apply()
        // Re-reads the user so that consent given after login tags events with the current id
        // rather than the one cached at startup.
        val user: User? = sharedPrefs.json(AccountManager.KEY_USER, User::class.java)
        userId = user?.id.toString()
        // The id passed in replaces the resource-based appId from initAnalytics.
        appId = app_id
        // Set directly instead of re-reading prefs. This method does not call Amplitude's
        // initialize, so it relies on initAnalytics having configured the default instance.
        isEnabled = true
    }

    /**
     * Reports the stored consent, not the cached isEnabled. The two agree after initAnalytics or
     * turnOnAnalytics has run in this class.
     */
    override fun isAnalyticsEnabled(): Boolean {
        return sharedPrefs.getBoolean(ANALYTICS_ENABLED_KEY, false)
    }

    /**
     * False until setOptInAnalyticsTrackingAsked is called, whether or not consent was given.
     */
    override fun isOptInAnalyticsTrackingAsked(): Boolean {
        return sharedPrefs.getBoolean(ANALYTICS_OPT_IN_ASK_KEY, false)
    }
    override fun setOptInAnalyticsTrackingAsked() {
        // Nothing in this class clears this key, so once set the prompt counts as asked for the
        // life of the preferences file.
        sharedPrefs.edit().putBoolean(ANALYTICS_OPT_IN_ASK_KEY, true).apply()
    }

    /**
     * No-argument events send only the two ids. The string passed to sendEvent is the name that
     * gets recorded, so renaming the method changes nothing downstream, but editing the string
     * starts a new event series.
     */
    override fun eventTapHome() {
        sendEvent("Tap Home")
    }

    override fun eventTapQRCodeScanner() {
        sendEvent("Tap QR Code Scanner")
    }

    override fun eventTapSyncManager() {
        sendEvent("Tap Sync Manager")
    }

    override fun eventSelectProjects() {
        sendEvent("Select Projects")
    }

    override fun eventSelectOpenIssues() {
        sendEvent("Select Open Issues")
    }

    override fun eventSelectGoals() {
        sendEvent("Select Goals")
    }

    override fun eventSelectBatchReports() {
        sendEvent("Select Batch Reports")
    }

    override fun eventSelectLessonLearned() {
        sendEvent("Select Lesson Learned")
    }

    override fun eventSelectSupport() {
        sendEvent("Select Support")
    }

    override fun eventTapCreateNewLesson() {
        sendEvent("Tap Create New Lesson")
    }

    override fun eventTapLessonAddDescription() {
        sendEvent("Tap Lesson Add Description")
    }

    override fun eventTapLessonAddPhoto() {
        sendEvent("Tap Lesson Add Photo")
    }

    override fun eventTapLessonRemovePhoto() {
        sendEvent("Tap Lesson Remove Photo")
    }

    override fun eventTapFinishedNewLesson() {
        sendEvent("Tap Finished New Lesson")
    }

    override fun eventTapBatchReportButton() {
        // The recorded name drops the word "Button" that the method name has, so search by this
        // string when you look for the event.
        sendEvent("Tap Batch Report")
    }

    override fun eventTapEmailBatchReport() {
        sendEvent("Tap Email Batch Report")
    }

    override fun eventTapDoneBatchReport() {
        sendEvent("Tap Done Batch Report")
    }

    override fun eventTapLogout() {
        // Events sent after this one keep the userId cached at startup until initAnalytics or
        // turnOnAnalytics reloads it.
        sendEvent("Tap Logout")
    }

    override fun eventTapSendEmail() {
        sendEvent("Tap Send Email")
    }

    override fun eventTapFAQ() {
        sendEvent("Tap FAQ")
    }

    override fun eventTapCall() {
        sendEvent("Tap Call")
    }

    override fun eventTapAssignedIssues() {
        sendEvent("Tap Assigned Issues")
    }

    override fun eventTapMyOpenIssues() {
        sendEvent("Tap My Open Issues")
    }

    override fun eventTapOpenIssuesItem() {
        sendEvent("Tap Open Issues Item")
    }

    /**
     * Project-scoped events build a new object holding only projectId. If put throws, the stack
     * trace is printed and the event is still sent with whatever keys went in. For example,
     * projectId "42" with userId "7" logs {"projectId":"42","userId":"7","appId":<app_id>}.
     */
    override fun eventTapObservations(projectId: String) {
        sendEvent("Tap Observations", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapNewObservations(projectId: String) {
        sendEvent("Tap New Observations", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapEditObservations(projectId: String) {
        sendEvent("Tap Edit Observations", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileForms(projectId: String) {
        sendEvent("Tap Mobile Forms", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapNewMobileForms(projectId: String) {
        sendEvent("Tap New Mobile Forms", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapEditMobileForms(projectId: String) {
        sendEvent("Tap Edit Mobile Forms", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalks(projectId: String) {
        sendEvent("Tap Toolbox Talks", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapNewToolboxTalks(projectId: String) {
        sendEvent("Tap New Toolbox Talks", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapEditToolboxTalks(projectId: String) {
        sendEvent("Tap Edit Toolbox Talks", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapProcedures(projectId: String) {
        sendEvent("Tap Procedures", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapProcessFlow(projectId: String) {
        sendEvent("Tap Process Flow", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapSDSFlow(projectId: String) {
        // The method name says SDS, but the recorded name spells out "Safety Data Sheets".
        sendEvent("Tap Safety Data Sheets", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapFileCabinet(projectId: String) {
        sendEvent("Tap File Cabinet", JSONObject().apply {
            try {
                put("projectId", projectId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Category-scoped events follow the same pattern as the project ones but use the key
     * categoryId.
     */
    override fun eventUsedObservationCategorySearch(categoryId: String) {
        sendEvent("Used Observation Category Search", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Both search events use the same categoryId key, so only the event name tells them apart.
     */
    override fun eventUsedObservationSearch(categoryId: String) {
        sendEvent("Used Observation Search", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationQuestionSearch(categoryId: String) {
        sendEvent("Tap Observation Question Search", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationAddGeneralNote(categoryId: String) {
        sendEvent("Tap Observation Add General Note", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationQuestionYes(categoryId: String) {
        sendEvent("Tap Observation Question Yes", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationQuestionFollowUpRequired(categoryId: String) {
        sendEvent("Tap Observation Question Follow Up Required", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationQuestionIssueResolved(categoryId: String) {
        sendEvent("Tap Observation Question Issue Resolved", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationAddPhoto(categoryId: String) {
        sendEvent("Tap Observation Add Photo", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationRemovePhoto(categoryId: String) {
        sendEvent("Tap Observation Remove Photo", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationAddNote(categoryId: String) {
        sendEvent("Tap Observation Add Note", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationRemoveNote(categoryId: String) {
        sendEvent("Tap Observation Remove Note", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationAddCorrectiveAction(categoryId: String) {
        sendEvent("Tap Observation Add Corrective Action", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationRemoveCorrectiveAction(categoryId: String) {
        sendEvent("Tap Observation Remove Corrective Action", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }


    override fun eventTapObservationAssignInternalEmployee(categoryId: String) {
        sendEvent("Tap Observation Assign Internal Employee", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }


    override fun eventTapObservationAssignExternalEmployee(categoryId: String) {
        sendEvent("Tap Observation Assign External Employee", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationCopyQuestionButton(categoryId: String) {
        sendEvent("Tap Observation Copy Question Button", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationCopyQuestionIcon(categoryId: String) {
        sendEvent("Tap Observation Copy Question Icon", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationQuestionSendDetailsByEmail(categoryId: String) {
        sendEvent("Tap Observation Question Send Details By Email", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationAddSignature(categoryId: String) {
        sendEvent("Tap Observation Add Signature", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationRemoveSignature(categoryId: String) {
        sendEvent("Tap Observation Remove Signature", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * The method name says "Observations" but the recorded name uses the singular "Observation",
     * the same as the finished event below.
     */
    override fun eventTapObservationsSendEmail(categoryId: String) {
        sendEvent("Tap Observation Send Email", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapObservationsFinished(categoryId: String) {
        sendEvent("Tap Observation Finished", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Mobile-form events use the key formId. Each call builds its own object, so no state carries
     * over from one event to the next.
     */
    override fun eventTapMobileFormAddPhoto(formId: String) {
        sendEvent("Tap Mobile Form Add Photo", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormRemovePhoto(formId: String) {
        sendEvent("Tap Mobile Form Remove Photo", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormAddSignature(formId: String) {
        sendEvent("Tap Mobile Form Add Signature", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormRemoveSignature(formId: String) {
        sendEvent("Tap Mobile Form Remove Signature", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormAddSketch(formId: String) {
        sendEvent("Tap Mobile Form Add Sketch", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormRemoveSketch(formId: String) {
        sendEvent("Tap Mobile Form Remove Sketch", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormAddFiles(formId: String) {
        sendEvent("Tap Mobile Form Add Files", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormRemoveFiles(formId: String) {
        sendEvent("Tap Mobile Form Remove Files", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormAddLocation(formId: String) {
        sendEvent("Tap Mobile Form Add Location", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormRemoveLocation(formId: String) {
        sendEvent("Tap Mobile Form Remove Location", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormFinished(formId: String) {
        sendEvent("Tap Mobile Form Finished", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapMobileFormSendEmail(formId: String) {
        sendEvent("Tap Mobile Form Send Email", JSONObject().apply {
            try {
                put("formId", formId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Both puts share one try. If the first one throws, reportId is never added, but the event is
     * still sent. For formId "3" and reportId "9" the payload has four keys: formId, reportId,
     * userId and appId.
     */
    override fun eventTapMobileFormCopy(formId: String, reportId: String) {
        sendEvent("Tap Mobile Form Copy", JSONObject().apply {
            try {
                put("formId", formId)
                put("reportId", reportId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Toolbox-talk events use the key toolboxTopicId. Otherwise they behave exactly like the form
     * events.
     */
    override fun eventTapToolboxTalksSummary(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Summary", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksWhyIsThisImportant(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Why Is This Important", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksThingsToConsider(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Things To Consider", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksDiscussionItems(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Discussion Items", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksAddNote(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Add Note", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksRemoveNote(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Remove Note", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksAddSignature(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Add Signature", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksRemoveSignature(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Remove Signature", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksAddPhoto(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Add Photo", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksRemovePhoto(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Remove Photo", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksSendEmail(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Send Email", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksLessonsLearned(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Lessons Learned", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventTapToolboxTalksFinished(toolboxTopicId: String) {
        sendEvent("Tap Toolbox Talks Finished", JSONObject().apply {
            try {
                put("toolboxTopicId", toolboxTopicId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * Item-selected events carry no id for the chosen item, only userId and appId.
     */
    override fun eventTapProcedureItemSelected() {
        sendEvent("Tap Procedure Item Selected")
    }

    override fun eventTapProcessFlowItemSelected() {
        sendEvent("Tap Process Flow Item Selected")
    }

    override fun eventTapSDSItemSelected() {
        // Recorded under the spelled-out name, the same as eventTapSDSFlow.
        sendEvent("Tap Safety Data Sheets Item Selected")
    }

    override fun eventTapFileCabinetFolderSelected() {
        sendEvent("Tap File Cabinet Folder Selected")
    }

    override fun eventTapFileCabinetFileSelected() {
        sendEvent("Tap File Cabinet File Selected")
    }

    /**
     * The swipe direction appears only in the event name. The payload for left and right is the
     * same categoryId plus ids.
     */
    override fun eventObservationSwipeRightOnQuestion(categoryId: String) {
        sendEvent("Swipe Right Observation", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventObservationSwipeLeftOnQuestion(categoryId: String) {
        sendEvent("Swipe Left Observation", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
    //observation new analytics
    override fun eventObservationTapEnterTitle() {
        // These observation-flow events send no payload of their own, and their names follow a
        // different casing style from the older "Tap ..." events.
        sendEvent("Tap Enter Title")
    }

    override fun eventObservationTapDatePerformed() {
        sendEvent("Tap date performed")
    }

    override fun eventObservationTapGpoTab() {
        sendEvent("Tap Global Party Observed")
    }

    override fun eventObservationTapGeneralNotesTab() {
        sendEvent("Tap General Note")
    }

    override fun eventObservationTapSearchTab() {
        // This string and the one in eventObservationTapSearchTextBox differ only in the case of
        // the "s" in "search". Keep both exactly as written so the two taps stay distinct.
        sendEvent("Taps search")
    }

    override fun eventObservationTapGpoTextDropDown() {
        sendEvent("Tap GPO text/drop down")
    }

    override fun eventObservationTapGeneralNoteTextField() {
        // The string is sent exactly as written. Correcting its spelling would record the event
        // under a new name.
        sendEvent("Taps Seearch General Note")
    }

    override fun eventObservationTapSearchTextBox() {
        sendEvent("Taps Search")
    }

    override fun eventObservationTapCategory(categoryId: String) {
        // The only event in this observation group that carries the categoryId of the category
        // that was tapped.
        sendEvent("Taps category", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventObservationTapPoPlusQuestion() {
        // Sends no category, unlike the Party Observed close, type, remove and select events that
        // follow.
        sendEvent("taps +Party Observe")
    }

    override fun eventObservationPoQuestionDropDownClosing(categoryId: String) {
        // The Party Observed events each send the categoryId, so they can be grouped by category
        // even though their names share no common prefix.
        sendEvent("Closed Party Observed drop down", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventObservationPoQuestionTypes(categoryId: String) {
        sendEvent("Types Party Observed", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventObservationPoRemoved(categoryId: String) {
        sendEvent("Removed Party Observed", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventObservationPoQuestionSelects(categoryId: String) {
        sendEvent("Selects Party Observed", JSONObject().apply {
            try {
                put("categoryId", categoryId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun eventNewsSelectsNext() {
        // News events send only the two ids, so the recorded data cannot show which news item was
        // on screen.
        sendEvent("News selects Next")
    }

    override fun eventNewsSelectsDone() {
        sendEvent("News selects Done")
    }

    override fun eventNewsSelectsEmail() {
        sendEvent("News selects Email")
    }

    override fun eventBatchReportsTapProjectFilter() {
        // Filter events record that a filter was used, but never the value chosen.
        sendEvent("Taps project filter")
    }

    override fun eventBatchReportsTapDatePerformedFilter() {
        sendEvent("Taps date performed filter")
    }

    override fun eventBatchReportsSearchFilter() {
        sendEvent("Search filter")
    }

    override fun eventBatchReportsSelectsObservation() {
        sendEvent("Selects Observation")
    }

    override fun eventBatchReportsTapCombinedReportTitle() {
        sendEvent("Taps combined report title")
    }

    override fun eventBatchReportsTapPoFilter() {
        sendEvent("Taps filter Party Observed")
    }

    override fun eventBatchReportsPoFilterClose() {
        // Lowercase and shortened to "PO", this name shares no words with its opening counterpart
        // "Taps filter Party Observed", so the pair can only be matched by knowing both strings.
        sendEvent("closed PO filter")
    }


}
