/*
 * Both values live in the shared preferences passed in, so they outlast this object; the flag and
 * the link are separate keys written by separate calls.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences

/**
 * Keeps the link the app was opened with until MainActivity has handled it (DeepLinkActivity
 * stores it, MainActivity.onResume opens it and clears the active flag).
 */
class DeepLinkManager(private val sharedPrefs: SharedPreferences) {

    val isActiveDeepLink: Boolean
        get() = sharedPrefs.getBoolean(KEY_ACTIVE, false)

    fun setActiveDeepLink(active: Boolean) {
        sharedPrefs.edit().putBoolean(KEY_ACTIVE, active).apply()
    }

    var deepLink: String?
        get() = sharedPrefs.getString(KEY_DEEP_LINK, null)
        set(value) = sharedPrefs.edit().putString(KEY_DEEP_LINK, value).apply()

    companion object {
        private const val KEY_ACTIVE = "DeepLinkManager.active"
        private const val KEY_DEEP_LINK = "DeepLinkManager.deepLink"
    }
}
