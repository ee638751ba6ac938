/*
 * Watches the view model's update stream after the view is bound and, when an update is marked as
 * forced, shows an update dialog whose button opens the app's store listing. onBindView subscribes
 * to viewModel.updates for the controller's lifecycle. showUpdateAvailableDialog checks a flag in
 * the companion object, so every controller instance shares it. openGooglePlayPage tries a market:
 * URI first and falls back to the web listing when no activity can handle it.
 */
package com.elrilix.whitelabel.controller.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.showUpdateDialog
import com.elrilix.whitelabel.extensions.toAndroidBundle
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel
import rx.Observable
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.onError
import rx.subscriptions.CompositeSubscription

abstract class CheckUpdatesController<out VM : CheckUpdatesViewModel> : BaseController<VM> {
    constructor(viewModel: VM?, bundle: Bundle) : super(viewModel, bundle)

    constructor(bundle: Bundle) : this(null, bundle)

    /**
     * The Android bundle is built from the view model's own bundle, so both hold the same
     * arguments.
     */
    constructor(viewModel: VM) : this(viewModel, viewModel.bundle.toAndroidBundle())

    override fun onBindView(view: View) {
        super.onBindView(view)
        val stopSubject: Observable<Unit> = PublishSubject<Unit>().asObservable()
        val compositeSubscription = CompositeSubscription()
        val unbindSubject = PublishSubject<Unit>()
        unbindSubject.bindToLifecycle(this).subscribe({ }, { }, {
            compositeSubscription.unsubscribe()
        })
        // The empty onError makes a failing stream end without surfacing the error. Entries
        // without forceUpdate are ignored.
        viewModel.updates.asObservable().takeUntil(stopSubject).bindToLifecycle(this).onError { }.subscribe { update ->
            if (update.forceUpdate) {
                showUpdateAvailableDialog(update.title, update.message)
            }
        }.addToComposite(compositeSubscription)
    }

    private fun showUpdateAvailableDialog(title: String?, message: String?) {
        // The flag is set before the dialog is shown and is never reset here. A later forced
        // update in the same process therefore shows nothing, even after the first dialog is
        // dismissed.
        if (!showUpdateDialog) {
            showUpdateDialog = true
            // A null title or message falls back to a string resource, or to an empty string when
            // the controller has no activity.
            showUpdateDialog(title ?: activity?.getString(R.string.attention) ?: "",
                    message ?: activity?.getString(R.string.update_app_request) ?: "",
                    R.string.update_now) { openGooglePlayPage() }
        }
    }

    private fun openGooglePlayPage() {
        try {
            val packageName = appPackageName
            openUrl("market://details?id=$packageName")
        } catch (anfe: android.content.ActivityNotFoundException) {
            val packageName = appPackageName
            openUrl("https://play.google.com/store/apps/details?id=$packageName")
        }

    }

    private fun openUrl(url: String) {
        val uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    companion object {
        // The update dialog is shown at most once per process
        private var showUpdateDialog = false

        /**
         * The package id is fixed here rather than read from the running context, so both store
         * URLs always point at this id.
         */
        private val appPackageName = "com.elrilix.completecare"
    }
}
