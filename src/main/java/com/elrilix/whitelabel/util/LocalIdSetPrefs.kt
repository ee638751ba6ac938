/*
 * Ids are stored as decimal strings in a string set; add and remove read, copy and write back the
 * set under the object's lock, and apply updates the in-memory copy at once, so two such calls in
 * this process do not lose each other's change.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences

/**
 * A set of local ids kept in shared preferences as strings under one key.
 */
internal object LocalIdSetPrefs {
    @Synchronized
    fun add(prefs: SharedPreferences, key: String, id: Long) {
        // The set returned by getStringSet must not be modified, so a copy is written back.
        val ids = HashSet(prefs.getStringSet(key, emptySet()) ?: emptySet())
        ids.add(id.toString())
        prefs.edit().putStringSet(key, ids).apply()
    }

    @Synchronized
    fun remove(prefs: SharedPreferences, key: String, id: Long) {
        val ids = HashSet(prefs.getStringSet(key, emptySet()) ?: emptySet())
        // Writes only when the id was present, so removing an absent id changes nothing.
        if (ids.remove(id.toString())) {
            prefs.edit().putStringSet(key, ids).apply()
        }
    }

    fun contains(prefs: SharedPreferences, key: String, id: Long): Boolean =
            prefs.getStringSet(key, emptySet())?.contains(id.toString()) == true
}
