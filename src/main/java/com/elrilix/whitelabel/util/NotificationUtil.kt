/*
 * Holds the shared notification constants: counters for notification ids and PendingIntent request
 * codes, payload type values, channel definitions and extra keys. NotificationHandler draws ids
 * and request codes from here and matches channel ids against Channel.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import android.content.Intent
import com.elrilix.whitelabel.R
import java.util.concurrent.atomic.AtomicInteger

object NotificationUtil {

    const val TAG = "NotificationUtil"

    /**
     * Both counters start at 0, so the first value returned is 1. AtomicInteger keeps the values
     * distinct when called from several threads, and both counters restart whenever the process
     * starts.
     */
    private val notificationId_ = AtomicInteger(0)
    private val pendingRequestCode_ = AtomicInteger(0)

    fun getNotificationId() = notificationId_.incrementAndGet()
    fun getPendingRequestCode() = pendingRequestCode_.incrementAndGet()

    /**
     * An intent counts as a notification intent only if its extras hold the type key; an intent
     * with no extras gives false.
     */
    fun isNotificationIntent(intent: Intent): Boolean {
        return intent.extras?.containsKey(Key.TYPE) ?: false
    }

    object Type {
        const val OPEN_ISSUE_COUNT = "open-issue-count"
        const val ISSUE_ASSIGNED = "issue-assigned"
        const val ISSUE_CHANGED = "issue_changed"
        const val ISSUE_NOT_AVAILABLE = "issue-not-available-now"
        const val ISSUE_PENDING_APPROVAL = "issue-pending-approval"
        const val ISSUE_RESOLVED = "issue-resolved"

        const val COMPANY_NEWS_TYPE = "company-news"

        const val SUBTEXT = "News"

    }

    /**
     * Each ID is both the system channel id and the value NotificationHandler switches on. Names
     * and descriptions are read from string resources at call time, so they follow the current
     * locale.
     */
    object Channel {
        object Issue {
            const val ID = "ccs_issue_channel_id"
            fun getName(context: Context): String = context.getString(R.string.issues_channel_name)
            fun getDescription(context: Context): String = context.getString(R.string.issues_channel_description)
        }

        object OpenIssuesCounter {
            const val ID = "ccs_open_issues_counter_channel_id"
            fun getName(context: Context): String = context.getString(R.string.open_issues_counter_channel_name)
            fun getDescription(context: Context): String = context.getString(R.string.open_issues_counter_channel_description)
        }

        object CompanyNews {
            const val ID = "ccs_company_news_channel_id"
            fun getName(context: Context): String = context.getString(R.string.company_news_channel_name)
            fun getDescription(context: Context): String = context.getString(R.string.company_news_channel_description)
        }
    }

    /**
     * These are the keys of the string extras a notification carries into MainActivity, such as
     * type, which isNotificationIntent checks.
     */
    object Key {
        const val TYPE = "type"
        const val COUNT = "count"
        const val OBJECT = "obj"
        const val NO = "no"
        const val NEWS_ID = "newsId"
        const val ANSWER_ID = "answer_id"
        const val ANSWER_TYPE = "answer_type"
        const val TITLE = "notificationTitle"
        const val BODY = "notificationBody"
    }

    enum class AnswerType(val key: String) {
        PENDING_REVIEW("pr"),
        PENDING_APPROVAL("pa"),
        RESOLVED("cls"),
        YES("yes"),
        NO("no")
    }
}
