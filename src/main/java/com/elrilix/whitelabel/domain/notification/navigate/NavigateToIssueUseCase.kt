/*
 * Opens the issue a notification points to, given the answer id it carries. It pops the Conductor
 * back stack down to its root controller and shows a spinner, then looks up the answer, issue and
 * observation on the IO dispatcher, where each lookup turns an exception into null. If all three
 * are found, the answer's value and assignee choose between a closed-issue dialog, an unassigned
 * dialog, or pushing OpenIssuesController for that answer. If any is missing, the notification's
 * answerType string picks the dialog or pushes an error variant of OpenIssuesController. Every
 * path hides the spinner first, and all router calls run on the caller's dispatcher rather than
 * IO.
 */
package com.elrilix.whitelabel.domain.notification.navigate

import android.util.Log
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.controller.OpenIssuesController
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NavigateToIssueUseCase(
    private val router: Router,
    private val accountManager: AccountManager,
    private val syncManager: SyncManager,
    private val dialogNavigator: DialogNavigator
) {

    /**
     * The three lookups run one after another, and the first null stops the sequence. On that path
     * the answer's local id is fetched again for the error navigation.
     */
    suspend fun navigateToIssue(answerId: Long, answerType: String?) {

        Log.d("TODOS", "close Screens up to the Main Screen and show spinner")
        closeScreensUpToMain(answerId)
        showSpinnerDialog()

        Log.d("TODOS", "fetch needed data before navigation with answerId = $answerId")

        val answer = getAnswerSafe(answerId)
        Log.d("TODOS", "answer after safe get = $answer")
        if (answer == null) {
            Log.d(
                "TODOS",
                "answer is NULL -> navigate to OpenIssues screen and show dialog"
            )
            navigateWithError(getAnswerLocalIdSafe(answerId), answerType)
            return
        }


        val issue = getIssuesSafe(answerId)
        Log.d("TODOS", "issueToAnswer after safe get = $issue")
        if (issue == null) {
            Log.d(
                "TODOS",
                "issueToAnswer is NULL -> navigate to OpenIssues screen and show dialog"
            )
            navigateWithError(getAnswerLocalIdSafe(answerId), answerType)
            return
        }

        // The observation only has to exist. Its contents are never read, and only the answer is
        // passed on to navigate.
        val observation = getObservationSafe(answerId)
        if (observation != null) {
            Log.d(
                "TODOS",
                "observationToAnswer after safe get = $observation"
            )
            navigate(answer)
        } else {
            Log.d(
                "TODOS",
                "observationToAnswer is NULL -> navigate to OpenIssues screen and show dialog"
            )
            navigateWithError(getAnswerLocalIdSafe(answerId), answerType)
            return
        }
    }

    /**
     * Passes the current user's id, which may be null, to Answer.isAssignedMe and inverts the
     * result.
     */
    private fun isUnassignedToMe(answer: Answer): Boolean {
        return !answer.isAssignedMe(syncManager.accountManager.user?.id)
    }

    private fun navigate(answer: Answer) {
        hideSpinnerDialog()
        // YES and ISSUE_RESOLVED both count as closed. Any other value, null included, goes on to
        // the assignment checks.
        if (answer.answer == AnswerValue.YES || answer.answer == AnswerValue.ISSUE_RESOLVED) {
            showIssueClosedDialog()
        } else {
            navigateToThisIssue(answer)
        }
    }

    private fun navigateToThisIssue(answer: Answer) {
        // If the current user owns the answer, the issue opens directly. The final else opens it
        // too, so the unassigned dialog appears only when isAssignedMe reports false.
        if (answer.user == accountManager.user?.id) {
            // answer.id selects the issue in the view model, and answer._id is handed to any
            // ObservationController being popped.
            navigateToIssues(answer.id, answer._id)
        } else if (isUnassignedToMe(answer)) {
            showIssueUnassignedDialog()
        } else {
            navigateToIssues(answer.id, answer._id)
        }
    }

    private fun navigateWithError(answerLocalIdToOpen: Long?, answerType: String?) {
        hideSpinnerDialog()
        // Example: "issue-resolved" shows the closed dialog and "issue-not-available-now" shows
        // the unassigned dialog. Null or any other string pushes OpenIssuesController in its error
        // form.
        when (answerType) {
            "issue-resolved" -> showIssueClosedDialog()
            "issue-not-available-now" -> showIssueUnassignedDialog()
            else -> {
                navigateToIssuesWithError(answerLocalIdToOpen, answerType)
            }
        }
    }

    private fun navigateToIssuesWithError(
        answerLocalIdToOpen: Long?,
        answerType: String?
    ) {
        // Example: "issue-pending-approval" gives false, while null or any other type gives true.
        val probablyAnswerWasAssignedToMe = probablyAnswerWasAssignedToMe(answerType)
        // Pops until only the root remains. Before each ObservationController is popped it
        // receives the local id, or -1 when that id is null.
        while (router.backstackSize > 1) {
            if (router.backstack.last().controller() is ObservationController) {
                (router.backstack.last()
                    .controller() as ObservationController).setCleanDestroyForAnswerLocalId(
                    answerLocalIdToOpen ?: -1L
                )
            }
            router.popCurrentController()
        }
        // The same HorizontalChangeHandler type is set for push and pop, so leaving the screen
        // uses the same horizontal transition.
        router.pushController(
            RouterTransaction.with(
                OpenIssuesController(
                    OpenIssuesViewModel.create(
                        true,
                        probablyAnswerWasAssignedToMe
                    )
                )
            )
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
        )
    }

    private fun probablyAnswerWasAssignedToMe(answerType: String?) =
        "issue-pending-approval" != answerType

    private fun showIssueClosedDialog() {
        dialogNavigator.showAttentionDialog(R.string.issue_has_been_closed)
    }

    private fun showIssueUnassignedDialog() {
        dialogNavigator.showAttentionDialog(R.string.issue_you_have_been_unassigned)
    }

    private fun showSpinnerDialog() {
        dialogNavigator.showSpinnerDialog()
    }

    private fun hideSpinnerDialog() {
        dialogNavigator.hideSpinnerDialog()
    }

    /**
     * Both ids default to null. A null local id reaches ObservationController as -1L.
     */
    private fun navigateToIssues(
        answerIdToOpen: Long? = null,
        answerLocalIdToOpen: Long? = null
    ) {
        // Same unwinding as closeScreensUpToMain, so OpenIssuesController always lands directly on
        // top of the root.
        while (router.backstackSize > 1) {
            if (router.backstack.last().controller() is ObservationController) {
                (router.backstack.last()
                    .controller() as ObservationController).setCleanDestroyForAnswerLocalId(
                    answerLocalIdToOpen ?: -1L
                )
            }
            router.popCurrentController()
        }
        router.pushController(
            RouterTransaction.with(
                OpenIssuesController(
                    OpenIssuesViewModel.create(
                        answerIdToOpen
                    )
                )
            )
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler())
        )
    }

    /**
     * Logs any exception and returns null, so navigateToIssue takes its error path instead of
     * failing. withContext then returns to the caller's dispatcher for the router work.
     */
    private suspend fun getAnswerSafe(answerId: Long): Answer? =
        withContext(Dispatchers.IO) {
            try {
                val answer = syncManager.getAnswer(answerId)
                Log.d(TAG, "answer = $answer")
                answer
            } catch (e: Exception) {
                Log.d(TAG, "TODOS exception during getting answer", e)
                null
            }
        }

    private suspend fun getObservationsSafeWithAnswer(answerId: Long): Answer? =
        withContext(Dispatchers.IO) {
            try {
                val answer = syncManager.getAnswer(answerId)
                Log.d(TAG, "answer = $answer")
                answer
            } catch (e: Exception) {
                Log.d(TAG, "TODOS exception during getting answer", e)
                null
            }
        }

    /**
     * The issue is looked up by the answer id, not by an issue id.
     */
    private suspend fun getIssuesSafe(answerId: Long): Issue? =
        withContext(Dispatchers.IO) {
            try {
                val issue = syncManager.getIssue(answerId)
                Log.d(TAG, "issue = $issue")
                issue
            } catch (e: Exception) {
                Log.d(TAG, "TODOS exception during getting issue", e)
                null
            }
        }

    /**
     * Like the other helpers, this maps a thrown exception to null, which navigateToIssue treats
     * the same as a missing observation.
     */
    private suspend fun getObservationSafe(answerId: Long): Observation? =
        withContext(Dispatchers.IO) {
            try {
                val observation = syncManager.getObservation(answerId)
                Log.d(TAG, "observation = $observation")
                observation
            } catch (e: Exception) {
                Log.d(TAG, "TODOS exception during getting observation", e)
                null
            }
        }

    /**
     * Its result may be null, and every caller replaces null with -1L before passing it to
     * ObservationController.
     */
    private suspend fun getAnswerLocalIdSafe(answerId: Long) =
        withContext(Dispatchers.IO) {
            syncManager.getAnswerLocalId(answerId)
        }

    private suspend fun closeScreensUpToMain(answerRemoteIdToOpen: Long) {
        // The local id is resolved before any popping, so each ObservationController on the stack
        // receives the same value.
        val answerLocalIdToOpen = getAnswerLocalIdSafe(answerRemoteIdToOpen)

        while (router.backstackSize > 1) {
            if (router.backstack.last().controller() is ObservationController) {
                (router.backstack.last()
                    .controller() as ObservationController).setCleanDestroyForAnswerLocalId(
                    answerLocalIdToOpen ?: -1L
                )
            }
            router.popCurrentController()
        }
    }

    companion object {
        private const val TAG = "NavigateToIssueUseCase"
    }
}
