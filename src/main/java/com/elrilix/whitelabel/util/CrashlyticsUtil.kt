/*
 * Reports the signed-in user and the latest screen transition to Firebase Crashlytics. Transitions
 * are stored as two custom keys that every report carries.
 */
package com.elrilix.whitelabel.util

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsUtil {

    private val logger by lazy { FirebaseCrashlytics.getInstance() }

    private const val CTRL_PRESENT = "present"
    private const val CTRL_PREVIOUS = "previous"
    private const val CTRL_UNKNOWN = "-"

    fun setUserId(userId: String) {
        logger.setUserId(userId)
    }

    fun resetUserId() {
        logger.setUserId("")
    }

    fun registerControllersChangeStarted(to: String?, from: String?) {
        // A missing name is recorded as "-".
        setControllersKeys(from = from ?: CTRL_UNKNOWN, to = to ?: CTRL_UNKNOWN)
    }

    /**
     * Completion writes the keys only when there was no previous screen. Otherwise the values from
     * the matching start call stay in place.
     */
    fun registerControllersChangeCompleted(to: String?, from: String?) {
        if (from == null) {
            setControllersKeys(from = CTRL_UNKNOWN, to = to ?: CTRL_UNKNOWN)
        }
    }

    private fun setControllersKeys(from:String, to:String) {
        logger.setCustomKey(CTRL_PREVIOUS, from)
        logger.setCustomKey(CTRL_PRESENT, to)
    }
}
