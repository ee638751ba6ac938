/*
 * Builds and posts this app's notifications, using the channel ids and counters from
 * NotificationUtil. Each public create method picks a notification id, logs the data and makes
 * sure the channel exists. It then fills a NotificationCompat builder whose tap opens MainActivity
 * with the given extras, and hands it to sendNotification. On Android O and later an optional
 * count becomes the notification number and badge icon type, while below O the launcher badge is
 * set through ShortcutBadger after each post. cancelSystemNotification removes everything posted
 * and, below O, clears that badge too.
 */
package com.elrilix.whitelabel.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import javax.inject.Inject
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * The injected context is used for resources, the system notification services and the badge
 * library.
 */
class NotificationHandler @Inject constructor(private val context: Context) {

    companion object {
        private const val TAG = "NotificationHandler"
    }

    fun createAndSendCustomNotification(
            title: String,
            extras: Map<String, String>,
            channelId: String,
            count: Int? = null,
            singleNotificationId: Int? = null,
            subText: String? = null
    ) {
        // Passing singleNotificationId reuses a fixed id, so posting again with it replaces the
        // earlier notification instead of adding a new one; without it, each call takes the next
        // id from a shared counter.
        val notificationId = singleNotificationId ?: NotificationUtil.getNotificationId()
        logNotificationData(title, null, extras, channelId, notificationId)
        // The channel must exist before posting on Android O and later, where a notification on a
        // channel that was never created is not shown.
        initChannelById(channelId)

        // The title is shown only through this custom layout, since no content title is set on the
        // builder; DecoratedCustomViewStyle wraps the layout in the system header, which also
        // carries subText.
        val remoteViews = RemoteViews(context.packageName, R.layout.custom_news_notification)
        remoteViews.setTextViewText(R.id.custom_notification_title, title)

        val builder = NotificationCompat.Builder(context, channelId)
                .setSubText(subText)
                .setSmallIcon(R.mipmap.ic_launcher_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentIntent(getPendingIntent(extras))
                .setAutoCancel(true)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
                .setCustomContentView(remoteViews)

        // Number and badge icon type only matter where the system draws badges itself; below O the
        // same count reaches ShortcutBadger in sendNotification.
        if (count != null) {
            builder.setNumber(count)
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
        }

        sendNotification(builder, notificationId, count)
    }

    fun createAndSendSimpleNotification(
            title: String,
            body: String,
            extras: Map<String, String>,
            channelId: String,
            count: Int? = null,
            singleNotificationId: Int? = null
    ) {
        val notificationId = singleNotificationId ?: NotificationUtil.getNotificationId()
        logNotificationData(title, body, extras, channelId, notificationId)
        initChannelById(channelId)

        // setContentText gives the collapsed one-line form, while BigTextStyle shows the whole
        // body when the notification is expanded.
        val builder = NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.mipmap.ic_launcher_notification)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setContentIntent(getPendingIntent(extras))
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))

        if (count != null) {
            builder.setNumber(count)
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
        }

        sendNotification(builder, notificationId, count)
    }

    private fun sendNotification(
            builder: NotificationCompat.Builder,
            notificationId: Int,
            count: Int? = null
    ) {
        NotificationManagerCompat.from(context).apply {
            notify(notificationId, builder.build())

            // Below O the badge is first reset to zero and then set to count only when one was
            // given. With count 3 the badge goes to 0 and then 3; with a null count it stays at 0.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                cancelLibraryBadgeNotifications()
                if (count != null) {
                    showLibraryBadgeNotifications(count)
                }
            }

        }
    }

    private fun initChannelById(channelId: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only the three known channel ids create a channel; any other id creates nothing and
            // relies on a channel already existing under it.
            when (channelId) {
                NotificationUtil.Channel.CompanyNews.ID ->
                    initChannel(
                            id = NotificationUtil.Channel.CompanyNews.ID,
                            name = NotificationUtil.Channel.CompanyNews.getName(context),
                            description = NotificationUtil.Channel.CompanyNews.getDescription(context),
                            importance = NotificationManager.IMPORTANCE_DEFAULT
                    )
                // Issue notifications set ignoreInBadgesCounter, so their channel does not add to
                // the launcher badge.
                NotificationUtil.Channel.Issue.ID ->
                    initChannel(
                            id = NotificationUtil.Channel.Issue.ID,
                            name = NotificationUtil.Channel.Issue.getName(context),
                            description = NotificationUtil.Channel.Issue.getDescription(context),
                            importance = NotificationManager.IMPORTANCE_DEFAULT,
                            ignoreInBadgesCounter = true
                    )
                // The counter channel is silent, with no sound and no vibration.
                NotificationUtil.Channel.OpenIssuesCounter.ID -> {
                    initChannel(
                            id = NotificationUtil.Channel.OpenIssuesCounter.ID,
                            name = NotificationUtil.Channel.OpenIssuesCounter.getName(context),
                            description = NotificationUtil.Channel.OpenIssuesCounter.getDescription(context),
                            importance = NotificationManager.IMPORTANCE_DEFAULT,
                            silent = true
                    )
                }
            }
        }
    }

    /**
     * Cancels every notification this app has posted, whatever its channel or id; below O it also
     * resets the ShortcutBadger badge.
     */
    fun cancelSystemNotification() {
        Log.d(TAG, "notificationManager cancelAll:")
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            cancelLibraryBadgeNotifications()
        }
    }

    /**
     * Applying a count of zero clears the launcher badge; where the library does not support the
     * launcher, this only logs.
     */
    private fun cancelLibraryBadgeNotifications() {
        Log.d(TAG, "try to cancelLibraryBadgeNotifications:")
        if (ShortcutBadger.isBadgeCounterSupported(context)) {
            Log.d(TAG, "ShortcutBadger supported: show notification: \$0")
            ShortcutBadger.applyCount(context, 0)
        } else {
            Log.d(TAG, "ShortcutBadger not supported")
        }
    }

    /**
     * Builds the tap action that opens MainActivity and copies each extras entry into it as a
     * string extra.
     */
    private fun getPendingIntent(extras: Map<String, String>): PendingIntent {
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        extras.keys.forEach {
            intent.putExtra(it, extras[it])
        }
        // Each PendingIntent gets a fresh request code because extras are not part of Intent
        // equality; with a repeated code, FLAG_UPDATE_CURRENT would overwrite the extras of an
        // earlier notification's intent. From Android S a mutability flag is required, so
        // FLAG_IMMUTABLE is added there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                    context,
                    NotificationUtil.getPendingRequestCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            PendingIntent.getActivity(
                    context,
                    NotificationUtil.getPendingRequestCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Creates the channel, or refreshes it when the id already exists, in which case the system
     * keeps the user's settings for it. silent turns off vibration and sound, and
     * ignoreInBadgesCounter set to true hides the badge; false or null leave the default.
     */
    private fun initChannel(
            id: String,
            name: String,
            description: String,
            importance: Int,
            silent: Boolean = false,
            ignoreInBadgesCounter: Boolean? = null
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationChannel(id, name, importance).apply {
                this.description = description
                if (silent) {
                    enableVibration(false)
                    setSound(null, null)
                }
                if (ignoreInBadgesCounter == true) {
                    setShowBadge(false)
                }
            }.let {
                notificationManager.createNotificationChannel(it)
            }
        }
    }

    /**
     * Sets the launcher badge to count where ShortcutBadger supports the launcher, and otherwise
     * only logs.
     */
    private fun showLibraryBadgeNotifications(count: Int) {
        if (ShortcutBadger.isBadgeCounterSupported(context)) {
            Log.d(TAG, "ShortcutBadger supported: show notification: $count")
            ShortcutBadger.applyCount(context, count)
        } else {
            Log.d(TAG, "ShortcutBadger not supported")
        }
    }

    /**
     * Debug-logs one notification's data; the custom path passes null for body.
     */
    private fun logNotificationData(
            title: String?,
            body: String?,
            extras: Map<String, String>,
            channelId: String,
            notificationId: Int
    ) {
        Log.d(TAG, "Create new notification \n" +
                "${title?.let { "title - $it \n" }}" +
                "${body?.let { "body - $it \n" }}" +
                "extras - $extras \n" +
                "channelId - $channelId \n" +
                "notificationId - $notificationId \n"
        )
    }
}
