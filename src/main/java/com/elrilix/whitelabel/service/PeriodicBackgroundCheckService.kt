/*
 * Runs a background data fetch and then sets a one-shot alarm that starts this same service again,
 * forming a repeating cycle. Each run calls the injected sync manager's fetchData on the
 * IntentService worker thread, then schedules the next start a fixed number of seconds ahead. The
 * cycle continues only while each run reaches the scheduling step.
 */
package com.elrilix.whitelabel.service

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.util.Log
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.syncmanager.SyncManager
import java.util.Calendar
import javax.inject.Inject

/**
 * Service that runs when app is in the background
 * Fetches refreshes data from server
 */
class PeriodicBackgroundCheckService :
    IntentService("PeriodicBackgroundCheckService") {
    @Inject
    lateinit var syncManager: SyncManager

    init {
        DaggerService.appComponent.inject(this)
    }

    override fun onHandleIntent(arg0: Intent?) {
        Log.d(KEY_TAG, "onHandleIntent syncManager.fetchData")
        syncManager.fetchData()
        scheduleNextCheck()
    }

    private fun scheduleNextCheck() {
        Log.d(KEY_TAG, "scheduleNextCheck")
        scheduleNextCheck(DATA_SYNCH_PERIOD_CHECK)
    }

    private fun scheduleNextCheck(period: Int) {
        Log.d(KEY_TAG, "scheduleNextCheck period: $period")
        val intent = Intent(applicationContext, PeriodicBackgroundCheckService::class.java)

        // Fixed request code 101 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for
        // this service. API 31 and above require an explicit mutability flag.
        val pi: PendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getService(
                    applicationContext,
                    101, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                PendingIntent.getService(
                    applicationContext,
                    101, intent, PendingIntent.FLAG_CANCEL_CURRENT
                )
            }

        // The trigger time is the current wall-clock time plus period seconds, so 60 gives one
        // minute ahead. RTC_WAKEUP wakes the device for it.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.SECOND, period)
        (getSystemService(ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP,
            calendar.timeInMillis, pi)

    }

    companion object {
        const val KEY_TAG = "PeriodicBackgroundCheck"

        const val DATA_SYNCH_PERIOD_CHECK = 60
    }
}
