/*
 * Opens a link with an ACTION_VIEW intent, letting the system pick the app.
 */
package com.elrilix.whitelabel.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object BrowserUtil {
    /**
     * Hands the link to the device's browser; a null or blank link opens nothing.
     */
    fun openInBrowser(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Starting an activity from a non-activity context, such as the application, needs the
        // new-task flag, or startActivity throws.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
