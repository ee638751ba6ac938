package com.elrilix.whitelabel.service

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.syncmanager.SyncManager
import javax.inject.Inject

/**
 * Service that runs when app is in the background
 * Fetches refreshes data from server
 */
class BackgroundSynchJob : JobService() {
    @Inject
    lateinit var syncManager: SyncManager

    init {
        // appComponentInBackground may be null, in which case nothing is injected and syncManager
        // stays uninitialised.
        DaggerService.appComponentInBackground?.inject(this)
    }

    /**
     * The fetch runs only when injection succeeded, but the next run is scheduled either way so
     * the chain does not stop.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d(KEY_TAG, "onStartJob syncManager.fetchData")
        //Don't bother fetching data if SyncManager is not injected
        if (this::syncManager.isInitialized) {
            syncManager.fetchData()
        }
        //Schedule the next run
        scheduleJob(applicationContext)
        // Returning false tells the system the job has no more work, so it is released
        // here.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        Log.d(KEY_TAG, "onStopJob")
        return true
    }

    companion object {
        const val KEY_TAG = "BackgroundSynchJob"

        private const val MIN_PERIOD = 40
        private const val MAX_PERIOD = 60

        @TargetApi(Build.VERSION_CODES.M)
        fun scheduleJob(context: Context) {
            Log.d(KEY_TAG, "scheduleJob")
            val serviceName = ComponentName(context, BackgroundSynchJob::class.java)
            // Job id 0 is fixed, so each call replaces any pending job with the same id rather
            // than adding another.
            val builder = JobInfo.Builder(0, serviceName)

            // Runs no sooner than 40 s and no later than 60 s after scheduling. Once the 60 s
            // deadline passes, the system may run the job even if the unmetered-network and idle
            // conditions are not met.
            builder.setMinimumLatency(MIN_PERIOD * 1000L)
            builder.setOverrideDeadline(MAX_PERIOD * 1000L)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
            builder.setRequiresDeviceIdle(true)

            val jobScheduler = context.getSystemService(
                JOB_SCHEDULER_SERVICE
            ) as JobScheduler
            jobScheduler.schedule(builder.build())
        }
    }
}
