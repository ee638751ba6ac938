/*
 * Routes a notification by its type string to the use case that opens the matching screen.
 * HandleNotificationIntentUseCase calls it with the intent's extras.
 */
package com.elrilix.whitelabel.domain.notification

import android.os.Bundle
import android.util.Log
import com.elrilix.whitelabel.domain.notification.company_news.CompanyNewsNavigateUseCase
import com.elrilix.whitelabel.domain.notification.count.CountNavigateUseCase

class NotificationNavigateUseCase(
        private val companyNewsNavigateUseCase: CompanyNewsNavigateUseCase,
        private val countNavigateUseCase: CountNavigateUseCase,
        private val issueNotificationNavigateUseCase: IssueNotificationNavigateUseCase
) {

    companion object {
        private const val TAG = "NotifyNavigationUseCase"
    }

    suspend fun run(type: String, bundle: Bundle?) {
        Log.d(TAG, "Notification type: $type")
        // Types must match exactly, case included, and any other value is only logged.
        when (type) {
            "company-news" -> {
                // The company-news branch gets the bundle without the type.
                companyNewsNavigateUseCase.run(bundle)
            }
            "issue-not-available-now",
            "issue-assigned",
            "issue-pending-approval",
            "issue-resolved"-> {
                // The four issue types share one handler, which receives the type with the bundle
                // and forwards both to navigateToIssue.
                issueNotificationNavigateUseCase.run(type, bundle)
            }
            "open-issue-count" -> {
                // The open-issue count target takes neither the type nor the bundle.
                countNavigateUseCase.run()
            }
            else -> {
                // Unknown types fall through silently apart from this log, so nothing opens.
                Log.d(TAG, "Unknown type of Notification")
            }
        }
    }
}
