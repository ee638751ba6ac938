/*
 * Keeps a set of local answer ids under one preferences key, with add, remove and lookup delegated
 * to LocalIdSetPrefs.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences

/**
 * Assigned issues the user submitted for approval (by local answer id). Their root status update
 * tells the server the answer was submitted; saving for later or leaving drops the id again.
 */
class SubmittedAnswersUtil {
    fun addAnswerLocalIdToSet(prefs: SharedPreferences, id: Long) = LocalIdSetPrefs.add(prefs, KEY_SUBMITTED_IDS, id)

    fun removeAnswerLocalIdFromSet(prefs: SharedPreferences, id: Long) = LocalIdSetPrefs.remove(prefs, KEY_SUBMITTED_IDS, id)

    fun setHasAnswerLocalId(prefs: SharedPreferences, id: Long): Boolean = LocalIdSetPrefs.contains(prefs, KEY_SUBMITTED_IDS, id)

    companion object {
        // This key differs from the one QuestionSwipePrefsUtil uses, so both sets can live in the
        // same preferences without clashing.
        private const val KEY_SUBMITTED_IDS = "SubmittedAnswersUtil.submittedAnswerIds"
    }
}
