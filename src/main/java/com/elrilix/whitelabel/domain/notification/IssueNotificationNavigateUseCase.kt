/*
 * Opens the issue behind an issue notification. It reads the answer id from the bundle's
 * "answer_id" string and passes it, with the notification type, to navigateToIssueUseCase.
 */
package com.elrilix.whitelabel.domain.notification

import android.os.Bundle
import android.util.Log
import com.elrilix.whitelabel.domain.notification.navigate.NavigateToIssueUseCase

class IssueNotificationNavigateUseCase(
        private val navigateToIssueUseCase: NavigateToIssueUseCase
) {

    companion object {
        private const val TAG = "IssueResolvedNavUseCase"
    }
    suspend fun run(type: String, bundle: Bundle?) {
        // The elvis branch runs only for a null bundle, because the let block always returns the
        // Log.d result.
        bundle?.let {
            val answerIdString = it.getString("answer_id")
            // toLongOrNull turns a missing or non-numeric value such as "12a" into null, so it is
            // logged instead of thrown; "42" gives 42.
            val answerId = answerIdString?.let{el -> el.toLongOrNull() }
            if (answerId != null) {
                navigateToIssueUseCase.navigateToIssue(answerId, type)
                Log.d(TAG, "answerId: $answerId")
            } else
                Log.d(TAG, "bundle has invalid data")
        } ?: Log.d(TAG, "bundle is null")
    }
}
