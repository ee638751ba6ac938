/*
 * Keeps a loading screen up until the view model finishes loading, then replaces the router's root
 * with either a news screen or the main menu. On bind it waits for the first moment loading is
 * complete and errors do not block, marks matching immediate news as not viewed, and then routes
 * again on each emission of the news stream. The retry button hands control back to the view
 * model, and back is always consumed.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LoadingViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.NewsViewModel
import com.elrilix.whitelabel.widget.CCSProgressView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LoadingController : CheckUpdatesController<LoadingViewModel> {
    override val layoutResId: Int = R.layout.controller_loading
    override val menuResId: Int = 0
    override val usesAppbar = false

    /**
     * The Bundle form is what Conductor uses to rebuild a restored controller; the other form
     * takes a ready view model.
     */
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: LoadingViewModel) : super(viewModel)

    override fun onBindView(view: View) {
        super.onBindView(view)

        view.findViewById<TextView>(R.id.tvLoading).text = viewModel.loadingText

        // Topics count for the user if they have no projects or share one of the user's projects
        Observable
            .combineLatest(
                viewModel.loadCompleted.asObservable(),
                viewModel.hasErrors.asObservable(),
                CombinePair<Boolean, Boolean>()
            )
            .subscribeOn(Schedulers.io())
            .filter { (completed, hasErrors) -> completed && !(hasErrors && viewModel.showErrors) }
            .take(1)
            .flatMap { viewModel.immediateNews }
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe {
                // This runs at most once: the chain above passes only the first pair where loading
                // is complete and errors are either absent or not shown, so (true, true) passes
                // when showErrors is false, and take(1) then ends it.
                val projectIds = viewModel.currentUserProjects
                // Items with null or empty projects always pass; with user projects {a, b}, an
                // item with [c, b] passes and one with [c] is dropped.
                viewModel.markImmediateNewsAsNotViewed(it.filter { if (it.projects.isNullOrEmpty()) true else it.projects.any { projectIds.contains(it.id) } })
                // Each news emission routes again, so the root can be replaced more than once
                // while this subscription lives.
                viewModel.news
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindToLifecycle(this)
                    .subscribe {
                        // A loading screen that a link's screens already replace (it is attached
                        // until its fade ends) leaves the new stack as it is.
                        if (isBeingDestroyed) return@subscribe
                        // Projects are read again here so each emission uses the user's projects
                        // at that moment.
                        val projectIds = viewModel.currentUserProjects
                        val filtered = it.filter { if (it.projects.isNullOrEmpty()) true else it.projects.any { projectIds.contains(it.id) } }
                        // Only an attached controller fades out; a detached one swaps without
                        // animation.
                        val handler = if (isAttached) FadeChangeHandler() else SimpleSwapChangeHandler()
                        if (filtered.isNotEmpty()) {
                            view.findViewById<CCSProgressView>(R.id.customProgressBar).visibility = View.INVISIBLE
                            // An explicit newsId wins over the first filtered item, and a null
                            // result from NewsViewModel.create falls back to the main menu.
                            NewsViewModel.create(viewModel.newsId ?: filtered.first()._id!!, viewModel.db)?.let { toLoad ->
                                router.setRoot(RouterTransaction.with(NewsController(toLoad)).pushChangeHandler(handler))
                            } ?: router.setRoot(RouterTransaction.with(MainMenuController(MainMenuViewModel.create())).pushChangeHandler(handler))
                        } else {
                            view.findViewById<CCSProgressView>(R.id.customProgressBar).visibility = View.INVISIBLE
                            val toLoad = MainMenuViewModel.create()
                            router.setRoot(RouterTransaction.with(MainMenuController(toLoad)).pushChangeHandler(handler))
                        }
                    }
            }

        Observable
            .combineLatest(
                viewModel.loadCompleted.asObservable(),
                viewModel.hasErrors.asObservable(),
                CombinePair<Boolean, Boolean>()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this@LoadingController)
            .subscribe {
            }

        // Retry only calls the view model; any new loadCompleted or hasErrors values then reach
        // the waiting chain above.
        view.findViewById<Button>(R.id.btnRetry).setOnClickListener {
            viewModel.retry()
        }
    }

    /**
     * Back is consumed, as on the login screen, so the root is not popped while loading runs.
     */
    override fun handleBack(): Boolean = true
}
