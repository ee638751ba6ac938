/*
 * Turns the time elapsed since a fix into minutes, preferring the clock that wall-time changes do
 * not move.
 */
package com.elrilix.whitelabel.extensions

import android.location.Location
import android.os.SystemClock

/**
 * How old the fix is, in minutes (sent as location_age). Uses the monotonic clock when the fix
 * carries it, else the wall-clock time of the fix.
 */
fun Location.age(): Double {
    // A value of zero means the fix has no monotonic timestamp; nanoseconds are divided by
    // 1,000,000 to get milliseconds.
    val ageMillis = if (elapsedRealtimeNanos > 0) {
        (SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos) / 1_000_000.0
    } else {
        (System.currentTimeMillis() - time).toDouble()
    }
    // Negative ages become 0; for example, 90,000 ms gives 1.5 minutes.
    return ageMillis.coerceAtLeast(0.0) / 60_000.0
}
