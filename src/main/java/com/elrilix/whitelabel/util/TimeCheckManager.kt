package com.elrilix.whitelabel.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.SystemClock
import java.util.Date
import kotlin.math.absoluteValue

/**
 * This class provides functionality to detect User's cheats with his local device's time via user's own detection with cached timestamp pairs(elapsed real time and current time).
 */

class TimeCheckManager(private val sharedPrefs: SharedPreferences) {

    /**
     * Preference key, separator and tolerance shared by every instance of this class.
     */
    companion object {
        //variables for time change detections
        private const val KEY_DEVICE_TIME_PAIR = "Device.time.pair"
        //constant that is used to concatenate the time pairs
        private const val PAIR_SEPARATOR = "@PAIR@"
        //we allow to have 1 sec diff between elapsed stamps
        val ALLOWED_DIFFERENCE_MILLISECONDS = 1000L

    }

    /**
     * Set only by subscribeForTimeChange; unsubscribing before that fails, and that failure is
     * caught.
     */
    private lateinit var timeChangeReceiver: TimeChangeReceiver

    interface UserChangedTimeCallback {
        fun onUserChangedTime()
    }

    /**
     * Stores the current time pair for later checking, if it was changed
     */
    fun setCurrentPairActive() {
        // Records (elapsed real time, wall-clock time). Their difference stays constant unless the
        // wall clock is changed.
        sharedPrefs.edit()
            .putString(KEY_DEVICE_TIME_PAIR, getStringFromPair(getCurrentPair()))
            .apply()
    }

    /**
     * Compares the offset between current time and elapsed time now with the saved one.
     * ALLOWED_DIFFERENCE_MILLISECONDS - is the difference we allow between the saved and current offsets for them to be considered not changed.
     * @return true if no pair is saved or the offsets differ, which shows that user has manipulated with his local device clock
     */
    fun wereChangesInSystemClock() : Boolean {
        val currentPair: Pair<Long?, Long?> = getCurrentPair()
        val savedPair: Pair<Long?, Long?>? = getSavedPair()
        val timeElapsedDiffSaved: Long? = getPairDifference(savedPair)
        val timeElapsedDiffCurrent: Long? = getPairDifference(currentPair)

        timeElapsedDiffSaved?.let {
            // Saved offset 1,000,000 against current 1,000,500 is a 500 ms drift, under 1000, so
            // no change. Current elapsed and wall-clock times are never null, so the !! holds.
            if ((timeElapsedDiffCurrent!! - timeElapsedDiffSaved).absoluteValue < ALLOWED_DIFFERENCE_MILLISECONDS) {
                return false
            }
        }

        // Reached when nothing is saved, the saved text fails to parse, or the offset drifted by
        // 1000 ms or more.
        return true
    }

    // Helpers
    private fun getCurrentPair(): Pair<Long?, Long?> {
        // elapsedRealtime is not affected by the user setting the clock, while Date().time is.
        return Pair(SystemClock.elapsedRealtime(), Date().time)
    }

    private fun getSavedPair(): Pair<Long?, Long?>? {
        return getPairFromString(sharedPrefs.getString(KEY_DEVICE_TIME_PAIR, null))
    }

    private fun getStringFromPair(pair: Pair<Long?, Long?>?): String? {
        // Encodes as "<elapsed>@PAIR@<wallclock>", e.g. "5000@PAIR@1700".
        return pair?.first.toString() + PAIR_SEPARATOR + pair?.second.toString()
    }

    private fun getPairFromString(string: String?): Pair<Long?, Long?>? {
        string?.let {
            val halfPairIndex: Int = string.indexOf(PAIR_SEPARATOR, ignoreCase = false)
            if (halfPairIndex > -1) {
                // A number that fails to parse becomes null, so that pair then yields no
                // difference.
                return Pair(
                    string.substring(0, halfPairIndex).toLongOrNull(),
                    string.substring(halfPairIndex + PAIR_SEPARATOR.length).toLongOrNull()
                )
            }
        }

        return null
    }

    private fun getPairDifference(pair: Pair<Long?, Long?>?): Long? {
        pair?.let {
            return pair.first?.let {
                pair.second?.let {
                    // Wall-clock time minus elapsed time; returns null if either half is null.
                    pair.second!! - pair.first!!
                }
            }
        }

        return null
    }

    private fun clearSavedPair() {
        sharedPrefs.edit().remove(KEY_DEVICE_TIME_PAIR).apply()
    }

    // time change receiver
    fun subscribeForTimeChange(context: Context, callback: UserChangedTimeCallback? = null) {
        val intentFilter = IntentFilter()

        // Time, date and timezone changes all invalidate the saved pair.
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)

        timeChangeReceiver = TimeChangeReceiver(callback)

        context.registerReceiver(timeChangeReceiver, intentFilter)
    }

    fun unsubscribeFromTimeChange(context: Context) {
        try {
            // Unregistering fails if nothing was registered. That failure is swallowed, so calling
            // this more than once is harmless.
            context.unregisterReceiver(timeChangeReceiver)
        } catch (e: Exception) {

        }

    }

    private inner class TimeChangeReceiver(val callback: UserChangedTimeCallback?): BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Dropping the pair makes the next wereChangesInSystemClock call return true until a
            // new pair is saved.
            clearSavedPair()
            callback?.onUserChangedTime()
        }
    }

}
