/*
 * Keeps a set of answer ids under one preferences key: add, remove and lookup go to
 * LocalIdSetPrefs, and clear drops the whole key at once.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences

/**
 * Answers saved by swiping a question card. Their post takes the value stored in the db at post
 * time, and the id is dropped once the answer has been posted.
 */
class QuestionSwipePrefsUtil {
    fun addId(prefs: SharedPreferences, id: Long) = LocalIdSetPrefs.add(prefs, KEY_SWIPED_IDS, id)

    fun removeId(prefs: SharedPreferences, id: Long) = LocalIdSetPrefs.remove(prefs, KEY_SWIPED_IDS, id)

    fun setHasId(prefs: SharedPreferences, id: Long): Boolean = LocalIdSetPrefs.contains(prefs, KEY_SWIPED_IDS, id)

    fun clear(prefs: SharedPreferences) {
        // Removing the key empties the set in one step; apply() updates the in-memory preferences
        // at once and writes to disk in the background.
        prefs.edit().remove(KEY_SWIPED_IDS).apply()
    }

    companion object {
        private const val KEY_SWIPED_IDS = "QuestionSwipePrefsUtil.swipedAnswerIds"
    }
}
