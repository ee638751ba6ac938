/*
 * Stores one boolean flag in the preferences passed in, and reads it as false while unset.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences

/**
 * Per-user choices kept in the account's preferences (cleared on logout).
 */
class UserFlagManager(private val sharedPrefs: SharedPreferences) {

    /**
     * True once the user has agreed to copying a question's answer, so the prompt is not repeated.
     */
    var allowQuestionCopy: Boolean
        get() = sharedPrefs.getBoolean(KEY_ALLOW_QUESTION_COPY, false)
        set(value) = sharedPrefs.edit().putBoolean(KEY_ALLOW_QUESTION_COPY, value).apply()

    companion object {
        // The class-name prefix keeps this key apart from other keys in the same preferences.
        private const val KEY_ALLOW_QUESTION_COPY = "UserFlagManager.allowQuestionCopy"
    }
}
