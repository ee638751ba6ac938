/*
 * Runs sync work through one FIFO command queue and lets a RootSyncValidator handle only one
 * command at a time. Five daemon timers add periodic status-sync commands every 5000 ms, starting
 * after 1000 ms. The public methods add validate, remove and stop commands. Every add calls
 * nextRequest, which takes the head of the queue only when no request is active and the validator
 * exists. The validator's onFinish callback clears that flag and pulls the next command. A command
 * is not added twice for the same type (and, for parent commands, the same localId), so repeated
 * timer ticks keep at most one command per sync type in the queue.
 */
package com.elrilix.whitelabel.synchelper.validator.queue

import android.util.Log
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.graph.IGraphScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.validator.IRootSyncValidator
import com.elrilix.whitelabel.synchelper.validator.RootSyncValidator
import com.elrilix.whitelabel.syncmanager.SyncManager
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class RootSyncValidatorFacade (
    private val dbScanHelper: IDBScanHelper,
    private val graphScanHelper: IGraphScanHelper,
): IRootSyncValidator {
    companion object {
        const val TAG = "RootSyncFacade"
        /**
         * Period in milliseconds shared by all five status timers.
         */
        const val PERIODIC_ROOT_SYNC_TIME: Long = 5000
        const val PERIODIC_PRINT_GRAPH_TIME: Long = 5000
    }

    /**
     * Queue entry. parent is mutable so a repeated request can swap in the newest Synchronization
     * while the entry keeps its place in the queue.
     */
    data class Command(
        val commandType: CommandType,
        var parent: Synchronization?
    )

    /**
     * Seeded with a load command, so the first dispatch after setSyncManager loads saved root
     * items before any queued sync. The list is guarded by synchronized(commands) wherever it is
     * read or changed.
     */
    private val commands = mutableListOf<Command>(Command(CommandType.LOAD_SAVED_ROOT_ELEMENTS, null))
    /**
     * True while the validator is working on a dispatched command. It is cleared in onFinish, or
     * at once for STOP_ALL.
     */
    private val hasActiveRequest = AtomicBoolean(false)

    /**
     * Kept in fields so restart can cancel them. A cancelled java.util.TimerTask cannot be
     * scheduled again, so restart builds new ones.
     */
    private var reportSyncTimerTask: TimerTask? = null
    private var toolboxTalkSyncTimerTask: TimerTask? = null
    private var observationSyncTimerTask: TimerTask? = null
    private var answerSyncTimerTask: TimerTask? = null
    private var lessonSyncTimerTask: TimerTask? = null

    /**
     * Each Timer has its own daemon thread, so these timers do not keep the process alive. The
     * five tick methods can run at the same time, which is why the queue is locked.
     */
    private val reportSyncTimer = Timer("reportSync", true)
    private val toolboxTalkSyncTimer = Timer("toolboxSync", true)
    private val observationSyncTimer = Timer("observationSync", true)
    private val answerSyncTimer = Timer("answerSync", true)
    private val lessonSyncTimer = Timer("lessonSync", true)
    private val printGraphTimer = Timer("printGraph", true)

    /**
     * Null until setSyncManager. Until then nextRequest returns early and commands only build up
     * in the queue.
     */
    private var rootSyncValidator: RootSyncValidator? = null


    /**
     * The tasks must exist before scheduling, because scheduleAtFixedRate takes the task objects
     * from the fields.
     */
    init {
        initTimerTasks()
        schedulePeriodicCheck()
    }

    /**
     * Stops the current validator directly, then also queues STOP_ALL, which the queue runs only
     * when it reaches that entry.
     */
    override fun stop() {
        rootSyncValidator?.stop()
        stopAll()
    }

    /**
     * Each task only adds its command through a tick method. The real work happens later, when
     * nextRequest dispatches it.
     */
    private fun initTimerTasks() {
        reportSyncTimerTask = object : TimerTask() {
            override fun run() {
                syncReportsStatus()
            }
        }
        toolboxTalkSyncTimerTask = object : TimerTask() {
            override fun run() {
                syncToolboxTalksStatus()
            }
        }
        observationSyncTimerTask = object : TimerTask() {
            override fun run() {
                syncObservationStatus()
            }
        }
        answerSyncTimerTask = object : TimerTask() {
            override fun run() {
                syncAnswerStatus()
            }
        }
        lessonSyncTimerTask = object : TimerTask() {
            override fun run() {
                syncLessonStatus()
            }
        }
    }


    private fun schedulePeriodicCheck() {
        reportSyncTimer.scheduleAtFixedRate(
            reportSyncTimerTask,
            1000,
            PERIODIC_ROOT_SYNC_TIME
        )
        toolboxTalkSyncTimer.scheduleAtFixedRate(
            toolboxTalkSyncTimerTask,
            1000,
            PERIODIC_ROOT_SYNC_TIME
        )
        observationSyncTimer.scheduleAtFixedRate(
            observationSyncTimerTask,
            1000,
            PERIODIC_ROOT_SYNC_TIME
        )
        answerSyncTimer.scheduleAtFixedRate(
            answerSyncTimerTask,
            1000,
            PERIODIC_ROOT_SYNC_TIME
        )
        lessonSyncTimer.scheduleAtFixedRate(
            lessonSyncTimerTask,
            1000,
            PERIODIC_ROOT_SYNC_TIME
        )
    }

    /**
     * Cancel, purge, then recreate and reschedule, in that order. Scheduling the old cancelled
     * tasks again would make Timer throw IllegalStateException.
     */
    override fun restart() {

        cancelTimersTasks()
        purgeCancelledTasks()

        initTimerTasks()
        schedulePeriodicCheck()

    }

    private fun cancelTimersTasks() {
        reportSyncTimerTask?.cancel()
        toolboxTalkSyncTimerTask?.cancel()
        observationSyncTimerTask?.cancel()
        answerSyncTimerTask?.cancel()
        lessonSyncTimerTask?.cancel()
    }

    /**
     * purge drops cancelled tasks from each timer's queue. The timers themselves stay alive and
     * are reused.
     */
    private fun purgeCancelledTasks() {
        reportSyncTimer.purge()
        toolboxTalkSyncTimer.purge()
        observationSyncTimer.purge()
        answerSyncTimer.purge()
        lessonSyncTimer.purge()
    }

    private fun stopAll() {
        Log.d(TAG, "RootSyncValidatorFacade stopAll command")
        // Only one STOP_ALL is queued, however many times stop is called.
        synchronized(commands) {
            val command = findCommand(CommandType.STOP_ALL)
            if (command == null) {
                log("stopAll add")
                commands.add(Command(CommandType.STOP_ALL, null))
            }
            logCommands()
        }
        nextRequest(0)
    }

    /**
     * Keyed by parent localId. A second request for the same parent while the first is still
     * queued replaces its Synchronization, so it is checked once with the latest data.
     */
    override fun validateParentStatus(parent: Synchronization) {
        synchronized(commands) {
            val command = findCommand(CommandType.VALIDATE_PARENT_STATUS, parent)
            if (command == null) {
                log("validateParentStatus add")
                commands.add(Command(CommandType.VALIDATE_PARENT_STATUS, parent))
            } else {
                log("validateParentStatus update")
                command.parent = parent
            }
            logCommands()
        }
        nextRequest(1)
    }

    /**
     * Uses the same type-plus-localId dedup as validateParentStatus, so a queued removal is
     * updated rather than added again.
     */
    override fun removeParent(parent: Synchronization){
        synchronized(commands) {
            // we need to find already added command
            val command = findCommand(CommandType.REMOVE_PARENT, parent)
            if (command == null) {
                log("removeParentStatus add")
                commands.add(Command(CommandType.REMOVE_PARENT, parent))
            } else {
                log("removeParentStatus update")
                command.parent = parent
            }
            logCommands()
        }
        nextRequest(2)
    }

    /**
     * Timer tick. If a SYNC_REPORT_STATUS is already waiting, the tick adds nothing and only tries
     * to dispatch. The four tick methods below follow the same pattern for their own type.
     */
    private fun syncReportsStatus() {
        log("syncReportsStatus")
        synchronized(commands) {
            val command = findCommand(CommandType.SYNC_REPORT_STATUS)
            if (command == null) {
                commands.add(Command(CommandType.SYNC_REPORT_STATUS, null))
            }
            logCommands()
        }
        nextRequest(3)
    }

    private fun syncToolboxTalksStatus() {
        log("syncToolboxTalksStatus")
        synchronized(commands) {
            val command = findCommand(CommandType.SYNC_TOOLBOX_TALK_STATUS)
            if (command == null) {
                commands.add(Command(CommandType.SYNC_TOOLBOX_TALK_STATUS, null))
            }
            logCommands()
        }
        nextRequest(4)
    }



    private fun syncObservationStatus() {
        log("syncObservationStatus")
        synchronized(commands) {
            val command = findCommand(CommandType.SYNC_OBSERVATION_STATUS)
            if (command == null) {
                commands.add(Command(CommandType.SYNC_OBSERVATION_STATUS, null))
            }
            logCommands()
        }
        nextRequest(5)
    }

    private fun syncAnswerStatus() {
        log("syncAnswerStatus")
        synchronized(commands) {
            val command = findCommand(CommandType.SYNC_ANSWER_STATUS)
            if (command == null) {
                commands.add(Command(CommandType.SYNC_ANSWER_STATUS, null))
            }
            logCommands()
        }
        nextRequest(6)
    }

    private fun syncLessonStatus() {
        log("syncLessonsStatus")
        synchronized(commands) {
            val command = findCommand(CommandType.SYNC_LESSON_STATUS)
            if (command == null) {
                commands.add(Command(CommandType.SYNC_LESSON_STATUS, null))
            }
            logCommands()
        }
        nextRequest(7)
    }

    /**
     * Must be called while holding the commands lock. The parent!! only runs for entries of the
     * same type, and VALIDATE_PARENT_STATUS and REMOVE_PARENT entries are always added with a
     * parent.
     */
    private fun findCommand(type: CommandType, value: Synchronization): Command? {
        return commands.firstOrNull { it.commandType == type && it.parent!!.localId == value.localId }
    }

    /**
     * Must be called while holding the commands lock. Matches on type only, for commands that
     * carry no parent.
     */
    private fun findCommand(type: CommandType): Command? {
        return commands.firstOrNull { it.commandType == type }
    }

    private fun logCommands() {
        for (i in commands) {
            log("LOG COMMAND " + i.toString())
        }
    }

    /**
     * Each call builds a new validator. The callback is what chains command processing: when one
     * command finishes, the next is pulled.
     */
    override fun setSyncManager(input: SyncManager) {
        log("setSyncManager")
        rootSyncValidator = RootSyncValidator(dbScanHelper, graphScanHelper)
        rootSyncValidator!!.setSyncManager(input)

        rootSyncValidator!!.setCommandCallback(object : CommandCallback {
            override fun onFinish() {
                log("CommandCallback onFinish")
                hasActiveRequest.set(false)
                // The argument only appears in the log message. It labels which caller triggered
                // the dispatch.
                nextRequest(4)
            }

        })
    }

    /**
     * Returns early when a request is active or the validator is missing. Otherwise it removes the
     * head of the queue and dispatches it. Example: with [LOAD_SAVED_ROOT_ELEMENTS,
     * SYNC_REPORT_STATUS] and no active request, LOAD runs, the flag becomes true, and
     * SYNC_REPORT_STATUS waits for onFinish.
     */
    private fun nextRequest(value: Int) {
        // A quick check outside the lock. The flag is checked again inside the lock, so two
        // threads racing past here cannot both dispatch.
        if (hasActiveRequest.get()) {
            log("skip nextRequest for now")
            return
        }

        if (rootSyncValidator == null) {
            log("skip wait for rootSyncValidator initialization")
            return
        }

        synchronized(commands) {
            if (!commands.isEmpty() && !hasActiveRequest.get()) {
                log("nextRequest $value")
                // The flag is set inside the same lock as the removal, so no other thread can pull
                // a second command between these two steps.
                val command = commands.removeAt(0)
                hasActiveRequest.set(true)
                when (command.commandType) {
                    // Runs synchronously with no finish callback, so the flag is cleared right
                    // here instead of in onFinish.
                    CommandType.STOP_ALL -> {
                        rootSyncValidator?.stop()
                        graphScanHelper.stop()
                        hasActiveRequest.set(false)
                    }
                    // Unlike STOP_ALL, every command from here down leaves the flag set. It stays
                    // set until the validator reports onFinish.
                    CommandType.VALIDATE_PARENT_STATUS -> {
                        log("rootSyncValidator validateParentStatus")
                        rootSyncValidator!!.validateParentStatus(command.parent!!)
                    }
                    CommandType.REMOVE_PARENT -> {
                        log("rootSyncValidator removeParent")
                        rootSyncValidator!!.removeParent(command.parent!!)
                    }
                    CommandType.SYNC_REPORT_STATUS -> {
                        log("rootSyncValidator syncReportsStatus")
                        rootSyncValidator!!.syncReportsStatus()
                    }
                    CommandType.SYNC_TOOLBOX_TALK_STATUS -> {
                        log("rootSyncValidator syncToolboxTalksStatus")
                        rootSyncValidator!!.syncToolboxTalksStatus()
                    }
                    CommandType.SYNC_OBSERVATION_STATUS -> {
                        log("rootSyncValidator syncObservationsStatus")
                        rootSyncValidator!!.syncObservationsStatus()
                    }
                    CommandType.SYNC_ANSWER_STATUS -> {

                        log("rootSyncValidator syncAnswersStatus")
                        rootSyncValidator!!.syncAnswersStatus()
                    }
                    CommandType.SYNC_LESSON_STATUS -> {
                        log("rootSyncValidator syncLessonsStatus")
                        rootSyncValidator!!.syncLessonsStatus()
                    }
                    CommandType.LOAD_SAVED_ROOT_ELEMENTS -> {
                        log("rootSyncValidator loadUnSyncRootItems")
                        rootSyncValidator!!.loadUnSyncRootItems()
                    }
                }
            }
        }
    }


    fun log(value: String) {
    }
}
