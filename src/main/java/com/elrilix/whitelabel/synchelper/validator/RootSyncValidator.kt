/*
 * Routes synchronisation roots to one of five per-type validators (report, toolbox talk,
 * observation, answer and lesson) and tells a command callback when each unit of work ends. The
 * validators exist only after setSyncManager runs. Until then every call on them is skipped
 * through the safe calls, and only onFinish still fires. loadUnSyncRootItems fetches dirty roots
 * and passes each to validateParentStatus. That path looks up the root's entity, loads its child
 * items, and hands both to the matching validator. setCommandCallback must run before any of these
 * paths, because the callback is lateinit.
 */
package com.elrilix.whitelabel.synchelper.validator

import android.util.Log

import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.graph.IGraphScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.util.Roots
import com.elrilix.whitelabel.synchelper.validator.queue.CommandCallback
import com.elrilix.whitelabel.synchelper.validator.root.AnswerSyncValidator
import com.elrilix.whitelabel.synchelper.validator.root.AnswerSyncWrapper
import com.elrilix.whitelabel.synchelper.validator.root.LessonSyncValidator
import com.elrilix.whitelabel.synchelper.validator.root.ObservationSyncValidator
import com.elrilix.whitelabel.synchelper.validator.root.ReportSyncValidator
import com.elrilix.whitelabel.synchelper.validator.root.ToolboxTalkSyncValidator
import com.elrilix.whitelabel.syncmanager.SyncManager

import rx.subjects.BehaviorSubject

/**
 * Both helpers are mutable properties. The validators are given the dbScanHelper held when
 * setSyncManager runs, so assigning a new helper later does not reach the existing validators.
 */
class RootSyncValidator(
    var dbScanHelper: IDBScanHelper,
    var graphScanHelper: IGraphScanHelper
) : IRootSyncValidator {

    /**
     * Null until setSyncManager runs; isOnline and forceManageDirty fall back to false and to
     * doing nothing while it is null.
     */
    private var syncManager: SyncManager? = null

    /**
     * Reading this before setCommandCallback has run throws UninitializedPropertyAccessException,
     * and almost every root path ends by calling onFinish on it.
     */
    internal lateinit var commandCallback: CommandCallback

    /**
     * These stay null until setSyncManager runs. Each later call to setSyncManager replaces all
     * five with fresh instances built on the new manager.
     */
    private var reportSyncValidator: ReportSyncValidator? = null
    private var toolboxTalksSyncValidator: ToolboxTalkSyncValidator? = null
    private var observationSyncValidator: ObservationSyncValidator? = null
    private var answerSyncValidator: AnswerSyncValidator? = null
    private var lessonSyncValidator: LessonSyncValidator? = null

    companion object {
        const val KEY_TAG = "RootSyncValidator"
    }

    fun setCommandCallback(commandCallback: CommandCallback) {
        this.commandCallback = commandCallback
    }

    /**
     * The manager is stored first and then passed to each new validator, together with this router
     * and the current dbScanHelper.
     */
    override fun setSyncManager(input: SyncManager) {
        this.syncManager = input
        reportSyncValidator = ReportSyncValidator(this, dbScanHelper, input)
        toolboxTalksSyncValidator = ToolboxTalkSyncValidator(this, dbScanHelper, input)
        observationSyncValidator = ObservationSyncValidator(this, dbScanHelper, input)
        answerSyncValidator = AnswerSyncValidator(this, dbScanHelper, input)
        lessonSyncValidator = LessonSyncValidator(this, dbScanHelper, input)
    }

    /**
     * Each validator is stopped only if it was created. The references and the sync manager are
     * kept, and the graph helper's data is logged last.
     */
    override fun stop() {
        Log.d(KEY_TAG, "RootSyncValidator stop")
        reportSyncValidator?.stop()
        toolboxTalksSyncValidator?.stop()
        observationSyncValidator?.stop()
        answerSyncValidator?.stop()
        lessonSyncValidator?.stop()
        graphScanHelper.logData(KEY_TAG)
    }

    override fun restart() {}

    /**
     * Returns false when no sync manager is set; otherwise it returns the manager's current
     * connected value.
     */
    internal val isOnline: Boolean
        get() {
            val sManager = syncManager ?: return false
            return sManager.connected.value
        }

    /**
     * Here onFinish is called once for the whole batch, in addition to the onFinish each root's
     * check makes for itself. An empty result therefore yields exactly this single call.
     */
    fun loadUnSyncRootItems() {
        Log.d(KEY_TAG, "loadUnSyncRootItems")
        dbScanHelper.fetchAllDirtyRoots()
            .subscribe { roots ->
                for (root in roots) {
                    Log.d(KEY_TAG, "add to root queue1: $root")
                    validateParentStatus(root)
                }
                commandCallback.onFinish()
            }
    }

    /**
     * Types outside Roots.roots are ignored, and no onFinish is sent for them.
     */
    override fun removeParent(parent: Synchronization) {
        Log.d(KEY_TAG, "validateParentStatus: $parent")
        if (Roots.roots.contains(parent.type)) {
            removeRoot(parent)
        }
    }

    /**
     * Each handled type delegates and then calls onFinish right away, without waiting on anything.
     * A type in Roots.roots that is not one of the five falls into the else branch and gets no
     * onFinish.
     */
    private fun removeRoot(root: Synchronization) {
        Log.d(KEY_TAG, "checkRootDBSynchronization: $root")
        when (root.type) {
            SynchronizationType.REPORT -> {
                reportSyncValidator?.removeParent(root)
                commandCallback.onFinish()
            }
            SynchronizationType.TOOLBOX_TALK -> {
                toolboxTalksSyncValidator?.removeParent(root)
                commandCallback.onFinish()
            }
            SynchronizationType.OBSERVATION -> {
                observationSyncValidator?.removeParent(root)
                commandCallback.onFinish()
            }
            SynchronizationType.ANSWER -> {
                answerSyncValidator?.removeParent(root)
                commandCallback.onFinish()
            }
            SynchronizationType.LESSON -> {
                lessonSyncValidator?.removeParent(root)
                commandCallback.onFinish()
            }
            else -> {}
        }
    }

    /**
     * Like removeParent, this filters on Roots.roots. A non-root type returns without calling
     * onFinish, so only root types produce a completion here.
     */
    override fun validateParentStatus(parent: Synchronization) {
        Log.d(KEY_TAG, "validateParentStatus: $parent")
        if (Roots.roots.contains(parent.type)) {
            checkRootSynchronization(parent)
        }
    }

    /**
     * The else branch finishes without calling onFinish, so a root type outside these five gets no
     * completion from this method.
     */
    private fun checkRootSynchronization(root: Synchronization) {
        Log.d(KEY_TAG, "checkRootDBSynchronization: $root")
        // A root without any id cannot be looked up, so the command is finished right away
        if(root.localId == null && root.externalId == null) {
            commandCallback.onFinish()
            return
        }
        // For each root type, onFinish runs inside the subscription, after the child items
        // have loaded and the validator has run, or when loading them fails. If the lookup
        // returns null, onFinish is called before the early return for that root.
        when (root.type) {
            SynchronizationType.REPORT -> {
                val report = dbScanHelper.getReport(root) ?: run { commandCallback.onFinish(); return }
                // Finished stamps the report for its alert and hands it in with that time; the
                // upload may have stored it back clean already, and the change still counts, so
                // the root goes unsynchronised and then synchronised again (which sends the alert).
                if (report.requiredAlert) report.dirtyAt = report.dirtyAt ?: root.dirtyAt
                // Where requiredAlert is set, an existing report.dirtyAt is kept and only a null
                // one takes root.dirtyAt. For example, report.dirtyAt null and root.dirtyAt T
                // gives T, while report.dirtyAt S stays S. The report, possibly restamped, is what
                // gets loaded and validated.
                dbScanHelper.loadRootWithChildItems(report)
                    .subscribe({ nestedItems ->
                        Log.d(KEY_TAG, "validateRootStatus report: $report")
                        reportSyncValidator?.validateRootStatus(report, nestedItems)
                        commandCallback.onFinish()
                    }, { commandCallback.onFinish() })
            }
            SynchronizationType.TOOLBOX_TALK -> {
                val toolboxTalk = dbScanHelper.getToolboxTalk(root) ?: run { commandCallback.onFinish(); return }
                dbScanHelper.loadRootWithChildItems(toolboxTalk)
                    .subscribe({ nestedItems ->
                        Log.d(KEY_TAG, "validateRootStatus toolboxTalk: $toolboxTalk")
                        toolboxTalksSyncValidator?.validateRootStatus(toolboxTalk, nestedItems)
                        commandCallback.onFinish()
                    }, { commandCallback.onFinish() })
            }
            SynchronizationType.OBSERVATION -> {
                val observation = dbScanHelper.getObservation(root) ?: run { commandCallback.onFinish(); return }
                dbScanHelper.loadRootWithChildItems(observation)
                    .subscribe({ nestedItems ->
                        Log.d(KEY_TAG, "validateRootStatus observation: $observation")
                        observationSyncValidator?.validateRootStatus(observation, nestedItems)
                        commandCallback.onFinish()
                    }, { commandCallback.onFinish() })
            }
            SynchronizationType.ANSWER -> {
                val answer = dbScanHelper.getAnswer(root) ?: run { commandCallback.onFinish(); return }
                dbScanHelper.loadRootWithChildItems(answer)
                    .subscribe({ nestedItems ->
                        Log.d(KEY_TAG, "validateRootStatus answer: $answer")
                        // Only the answer is wrapped in AnswerSyncWrapper before validation. The
                        // other four types pass the looked-up entity to their validator unchanged.
                        answerSyncValidator?.validateRootStatus(AnswerSyncWrapper(answer), nestedItems)
                        commandCallback.onFinish()
                    }, { commandCallback.onFinish() })
            }
            SynchronizationType.LESSON -> {
                val lesson = dbScanHelper.getLesson(root) ?: run { commandCallback.onFinish(); return }
                dbScanHelper.loadRootWithChildItems(lesson)
                    .subscribe({ nestedItems ->
                        Log.d(KEY_TAG, "validateRootStatus lesson: $lesson")
                        lessonSyncValidator?.validateRootStatus(lesson, nestedItems)
                        commandCallback.onFinish()
                    }, { commandCallback.onFinish() })
            }
            else -> {}
        }
    }

    /**
     * This and the four methods below each forward to one validator's syncStatus. They do nothing
     * until setSyncManager has created that validator.
     */
    fun syncReportsStatus() {
        reportSyncValidator?.syncStatus()
    }

    fun syncToolboxTalksStatus() {
        toolboxTalksSyncValidator?.syncStatus()
    }

    fun syncObservationsStatus() {
        observationSyncValidator?.syncStatus()
    }

    fun syncAnswersStatus() {
        answerSyncValidator?.syncStatus()
    }

    fun syncLessonsStatus() {
        lessonSyncValidator?.syncStatus()
    }

    /**
     * Emits Unit on the manager's force-upload subject so that its subscribers react. With no
     * manager or no subject nothing is sent, and any exception thrown while emitting is logged and
     * not rethrown.
     */
    fun forceManageDirty() {
        val forceManageDirtyUploadsSubject: BehaviorSubject<Unit>? = syncManager?.forceManageDirtyUploadsSubject
        if (forceManageDirtyUploadsSubject != null) {
            try {
                forceManageDirtyUploadsSubject.onNext(Unit)
            } catch (e: Exception) {
                log(e)
            }
        }
    }
}
