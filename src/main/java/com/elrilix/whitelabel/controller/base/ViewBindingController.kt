package com.elrilix.whitelabel.controller.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.rxlifecycle.RxRestoreViewOnCreateController
import com.elrilix.whitelabel.util.CrashlyticsUtil
import conductor.butterknife.ViewBinder

abstract class ViewBindingController: RxRestoreViewOnCreateController {

    internal var createdActivityId = 0
    private var activityDestroyedListenerRegistered = false
    private val activityDestroyedListener = ActivityDestroyedListener { _, activity -> doOnActivityDestroyed(activity) }
    private val routeObserver: ControllerChangeHandler.ControllerChangeListener =
            object : ControllerChangeHandler.ControllerChangeListener {
                override fun onChangeStarted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
                    CrashlyticsUtil.registerControllersChangeStarted(to?.let { it::class.java.simpleName }, from?.let { it::class.java.simpleName })
                }

                override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
                    CrashlyticsUtil.registerControllersChangeCompleted(to?.let { it::class.java.simpleName }, from?.let { it::class.java.simpleName })
                }
            }

    constructor() : super()

    constructor(args: Bundle?) : super(args)

    /**
     * Final so every subclass gets the router observer, the Activity check and view binding in
     * this order; subclasses hook in through onBindView.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup, savedViewState: Bundle?): View {
        registerRouterObserver()
        doOnCreateWithActivity()
        // A non-null view from inflateBindingView wins; otherwise layoutResId is inflated, so a
        // subclass must supply one of the two.
        val view = inflateBindingView(inflater, container) ?: inflater.inflate(layoutResId, container, false)
        ViewBinder.bind(this, view)
        onBindView(view, savedViewState)
        return view
    }

    protected open fun getRouteObserver(): ControllerChangeHandler.ControllerChangeListener {
        return routeObserver;
    }

    open fun onBindView(container: View, savedViewState: Bundle?) {
        onBindView(container)
    }

    open fun onBindView(container: View) {
        // do nothing
    }

    @CallSuper
    override fun onAttach(view: View) {
        super.onAttach(view)
        doOnCreateWithActivity()
        // Once attached again, the Activity is in use, so any pending wait for its destruction is
        // dropped.
        unregisterActivityDestroyedListener(activity)
    }

    private fun doOnCreateWithActivity() {
        // The identity hash of the Activity instance tells a recreated Activity from the one seen
        // last; a new instance makes onCreateWithActivity run again, the same instance does not.
        val currentActivityId = System.identityHashCode(activity)
        if (currentActivityId != createdActivityId) {
            createdActivityId = currentActivityId
            onCreateWithActivity()
        }
    }

    /**
     * Calls `onActivityDestroyed` if necessary.
     *
     * Note this method unregisters the [activityDestroyedListener]
     */
    internal fun doOnActivityDestroyed(activity: Activity?) {
        // A zero id marks that onCreateWithActivity has not run for the current Activity, so
        // onActivityDestroyed runs at most once per onCreateWithActivity and repeated detach,
        // destroy or Activity callbacks do nothing here.
        if (createdActivityId != 0) {
            createdActivityId = 0
            onActivityDestroyed()
        }

        unregisterActivityDestroyedListener(activity)
    }

    /**
     * Override if this Controller needs a reference to its Activity.
     *
     * Is called when the Controller is attached if it's being re-attached to a different Activity
     * than it was attached to previously.
     *
     * Use [onActivityDestroyed] to unregister any listeners registered here.
     */
    open fun onCreateWithActivity() {
        // do nothing
    }

    /**
     * Override if this Controller needs to release any references to its activity, will only be called
     * if [onCreateWithActivity] has been called previously.
     *
     * Is called when the Controller is detached and unable to find a valid and non-destroying
     * Activity to use as context, or if onDestroy is called.
     *
     * Used to clean up references to the Activity after it's destroyed.
     */
    open fun onActivityDestroyed() {
        // do nothing
    }

    @CallSuper
    override fun onDetach(view: View) {
        super.onDetach(view)

        val activity = activity
        // A detach during a configuration change, or with no Activity, cleans up at once because
        // that Activity will not come back.
        if (activity != null && !activity.isChangingConfigurations) {
            // The Activity is not being recreated, wait for it to be destroyed before cleaning up.
            registerActivityDestroyedListener()
        } else {
            // The Activity is gone or being recreated. Cleanup.
            doOnActivityDestroyed(activity)
        }
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()

        // If the Controller is being destroyed an Activity reference is no longer useful, cleanup.
        doOnActivityDestroyed(activity)
    }

    @CallSuper
    override fun onDestroyView(view: View) {
        // Removed before the view is destroyed so the router stops reporting changes for a
        // Controller with no view.
        unregisterRouterObserver()
        super.onDestroyView(view)
        // Unbinding after super drops view references held by bound fields.
        ViewBinder.unbind(this)
    }

    /**
     * if not null, the returned view is used instead of inflating [layoutResId] and is passed to [onBindView]
     */
    protected open fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View? {
        return null;
    }

    @get:LayoutRes
    protected open val layoutResId: Int
        get() = 0

    /**
     * The flag keeps the same listener from being registered twice when detach happens more than
     * once.
     */
    private fun registerActivityDestroyedListener() {
        if (!activityDestroyedListenerRegistered) {
            activityDestroyedListenerRegistered = true

            // Make sure to use the Application Context to register the listener to avoid leaks.
            val context = applicationContext

            if (context is Application) {
                context.registerActivityLifecycleCallbacks(activityDestroyedListener)
            }
        }
    }

    private fun unregisterActivityDestroyedListener(activity: Activity?) {
        if (activityDestroyedListenerRegistered) {
            activityDestroyedListenerRegistered = false

            // Make sure to use the Application Context to unregister the listener.
            val context = applicationContext ?: activity?.applicationContext

            if (context is Application) {
                context.unregisterActivityLifecycleCallbacks(activityDestroyedListener)
            }
        }
    }

    private fun registerRouterObserver() {
        router.addChangeListener(getRouteObserver())
    }

    private fun unregisterRouterObserver() {
        router.removeChangeListener(getRouteObserver())
    }
}
