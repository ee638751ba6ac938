/*
 * Wraps a private preferences file that holds one long, the meal timer's end time, which is read
 * and written through a property.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The time card's timer state, kept in its own preferences file so it outlives the process.
 * Injected into MyTimeCardViewModel as dataHelper.
 */
class TimerDataSharedPrefHelper(context: Context) {
    /**
     * The file is opened once for each helper; MODE_PRIVATE makes it readable only by this app.
     */
    private val sharedPrefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Epoch milliseconds at which the running meal break's minimum duration ends; 0 when no meal
     * timer runs.
     */
    var mealTimerEnd: Long
        get() = sharedPrefs.getLong(KEY_MEAL_TIMER_END, 0L)
        set(value) = sharedPrefs.edit().putLong(KEY_MEAL_TIMER_END, value).apply()

    companion object {
        private const val PREFS_NAME = "timer_data"
        // The getter falls back to 0 when this key is absent, and 0 reads as no meal timer
        // running.
        private const val KEY_MEAL_TIMER_END = "TimerDataSharedPrefHelper.mealTimerEnd"
    }
}
