/*
 * Application entry point: onCreate registers the app-wide dependency component, injects this
 * object's fields from it, and then starts analytics, the foreground sync and the device id load,
 * in that order. Background syncing is switched on and off through startBackgroundSync and
 * stopBackgroundSync. On API 23 and up these use a scheduled job, and below that a started service
 * woken by an alarm, so both methods must take the same branch on one device.
 */
package com.elrilix.whitelabel

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Build
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.AppComponent
import com.elrilix.whitelabel.dagger.AppModule
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.service.BackgroundSynchJob
import com.elrilix.whitelabel.service.PeriodicBackgroundCheckService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.AdvertisingId
import javax.inject.Inject

class App : Application() {
    @Inject
    lateinit var syncManager: SyncManager

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var accountManager: AccountManager

    override fun onCreate() {
        super.onCreate()
        // Everything injected later (activities, view models, services) reads this component, so
        // it is registered before anything else runs.
        DaggerService.registerComponent(DaggerService.DAGGER_APP_SERVICE, AppComponent::class.java, AppModule(this))
        // inject needs the component registered just above; the lateinit fields throw if they are
        // read before this line.
        DaggerService.appComponent.inject(this)

        analytics.initAnalytics(this)
        // The foreground sync: uploads dirty rows and refetches on reconnect, then the minute-by-minute fetch.
        syncManager.manageDirtyUploads()
        syncManager.schedulePeriodicFetch()
        // Loads the device id that push-token registration sends.
        AdvertisingId(accountManager.sharedPrefs, this).init()
    }

    /**
     * Called when MainActivity leaves the screen: keeps data fresh while the app is in the
     * background, through the job scheduler, or on older systems an alarm-driven service.
     */
    fun startBackgroundSync() {
        // API 23 and up use the job scheduler; stopBackgroundSync branches on the same check to
        // undo whichever path ran here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BackgroundSynchJob.scheduleJob(this)
        } else {
            startService(Intent(this, PeriodicBackgroundCheckService::class.java))
        }
    }

    /**
     * Called when MainActivity comes back: the foreground sync takes over again.
     */
    fun stopBackgroundSync() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // BackgroundSynchJob always schedules under job id 0.
            (getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler).cancel(0)
        } else {
            val intent = Intent(this, PeriodicBackgroundCheckService::class.java)
            // Request code 101 is the one PeriodicBackgroundCheckService schedules its next check with.
            PendingIntent.getService(this, 101, intent, PendingIntent.FLAG_NO_CREATE)?.let {
                (getSystemService(ALARM_SERVICE) as AlarmManager).cancel(it)
            }
            // Stops a service that is running right now, once its next alarm is already gone.
            stopService(intent)
        }
    }
}
