/*
 * Stores objects in SharedPreferences as JSON through one shared Gson. putJson only writes to an
 * editor, which the caller must still commit or apply, and json reads the value back as the given
 * class.
 */
package com.elrilix.whitelabel.extensions

import android.content.SharedPreferences
import com.elrilix.whitelabel.network.TypeAdapters
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Objects kept in shared preferences as JSON (the user, the client settings). The date types go
 * through the same adapters as the API's, so they read back as written.
 */
private val prefsGson: Gson = GsonBuilder().registerTypeAdapterFactory(TypeAdapters()).create()

/**
 * A null value removes the key.
 */
fun SharedPreferences.Editor.putJson(key: String, value: Any?): SharedPreferences.Editor =
        if (value == null) remove(key) else putString(key, prefsGson.toJson(value))

/**
 * Null when the key is missing or its JSON does not parse.
 */
fun <T> SharedPreferences.json(key: String, cls: Class<T>): T? {
    val json = getString(key, null) ?: return null
    // Any parse failure, such as text that is not valid JSON for cls, yields null instead of an
    // exception.
    return try {
        prefsGson.fromJson(json, cls)
    } catch (e: Exception) {
        null
    }
}
