/*
 * Adapts Application.ActivityLifecycleCallbacks to a single destroy callback and ignores every
 * other lifecycle event.
 */
package com.elrilix.whitelabel.controller.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity callbacks that only report destruction: [onDestroyed] gets this listener and the
 * Activity being destroyed.
 */
class ActivityDestroyedListener(
    private val onDestroyed: (ActivityDestroyedListener, Activity) -> Unit
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityDestroyed(activity: Activity) {
        // Fires for every Activity in the process, so the callback must check which one it got; it
        // also gets this instance, which unregisterActivityLifecycleCallbacks needs to remove it.
        onDestroyed(this, activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
