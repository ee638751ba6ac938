/*
 * Shows the main menu as a grid of tiles, one per entry in the view model's menu list, and opens
 * the matching screen when a tile is tapped. onBindView builds an RxRecyclerViewAdapter over that
 * list and subscribes to two streams, both tied to the controller lifecycle: the adapter's
 * viewBindingSubject, which fills each row, and the view model's openIssuesCount, which redraws
 * the grid when the count changes. After that it either asks for analytics consent in a modal
 * dialog or, if consent was already asked and granted, turns analytics on, and then it requests
 * the notification permission. The view binding exists from inflateBindingView until
 * onDestroyView.
 */
package com.elrilix.whitelabel.controller

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.controller.timesheet.TimeCardController
import com.elrilix.whitelabel.controller.update.CheckUpdatesController
import com.elrilix.whitelabel.databinding.ControllerMenuBinding
import com.elrilix.whitelabel.databinding.RowMainMenuItemBinding
import com.elrilix.whitelabel.extensions.showModalDialog
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel
import com.elrilix.whitelabel.viewmodel.LessonListViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuItemViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class MainMenuController : CheckUpdatesController<MainMenuViewModel> {
    /**
     * Keeps the row binding so the binding subscriber can reach the row's text and image views.
     */
    class ViewHolder(val binding: RowMainMenuItemBinding) : RxViewHolder(
        binding.root)

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: MainMenuViewModel) : super(viewModel)

    private var _binding: ControllerMenuBinding? = null
    /**
     * Throws if read before inflateBindingView or after onDestroyView clears _binding.
     */
    private val binding get() = _binding!!
    private val mainMenuResId = R.menu.main_menu
    override val menuResId: Int get() {
        return mainMenuResId
    }

    /**
     * Stays 0, because this controller inflates its view through ControllerMenuBinding in
     * inflateBindingView.
     */
    private var bindingLayoutResId = 0
    override val layoutResId: Int get() {
        return bindingLayoutResId
    }

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _binding = ControllerMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("CheckResult")
    override fun onBindView(view: View) {
        super.onBindView(view)
        // The menu list is read once here and wrapped in Observable.just, so the set of rows is
        // fixed for this view.
        val adapter =
            RxRecyclerViewAdapter(Observable.just(viewModel.menuItems), bindToLifecycle(), { parent ->
                val binding = RowMainMenuItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ViewHolder(binding)
            })
        binding.recyclerView.setHasFixedSize(true)
        // activity can be null when the controller is detached, so it is cast to a nullable
        // Context for GridLayoutManager.
        val activity = activity as Context?
        val spanCount = when (binding.recyclerView.resources.configuration.orientation) {
            // Portrait gives a two-column grid, and any other orientation value gives three.
            Configuration.ORIENTATION_PORTRAIT -> {
                2
            }
            else -> {
                3
            }
        }
        binding.recyclerView.layoutManager = GridLayoutManager(activity, spanCount)
        binding.recyclerView.adapter = adapter
        // Each new open-issues count redraws every row, so the OPEN_ISSUES tile shows the current
        // value. Counts that arrive faster than they are consumed are dropped, and errors are
        // printed and then swallowed instead of crashing.
        viewModel.openIssuesCount.asObservable()
            .onBackpressureDrop()
            .observeOn(AndroidSchedulers.mainThread())
            .onBackpressureDrop()
            .bindToLifecycle(this)
            .onError { it.printStackTrace() }
            .subscribe(
                { adapter.onDataChanged() },
                {
                    // errors are ignored
                }
            )
        // Runs each time a row is bound, with the holder and its menu item. Both branches below
        // set every view because holders are recycled between items.
        adapter.viewBindingSubject.asObservable().bindToLifecycle(this)
            .subscribe { (viewHolder, mainMenuItem) ->
                val binding = viewHolder.binding
                binding.textView.text = viewModel.title(mainMenuItem)
                binding.imageView.setImageResource(mainMenuItem.image)
                if (mainMenuItem == MainMenuItemViewModel.OPEN_ISSUES) {
                    // INVISIBLE rather than GONE keeps the icon's space in the row while the count
                    // text is shown.
                    binding.imageView.visibility = View.INVISIBLE
                    binding.additionalTextView.visibility = View.VISIBLE
                    // Reads the count's current value at bind time; toInt drops any fraction
                    // before display.
                    binding.additionalTextView.text = viewModel.openIssuesCount.value.toInt()
                        .toString()
                } else {
                    binding.imageView.visibility = View.VISIBLE
                    binding.additionalTextView.visibility = View.GONE
                }
                viewHolder.itemView.setOnClickListener {
                    // The when is exhaustive, so every menu item maps to a new controller with a
                    // freshly created view model. TIMECARD is the one branch that sends no
                    // analytics event.
                    val nextController: BaseController<*> = when (mainMenuItem) {
                        MainMenuItemViewModel.PROJECTS -> {
                            viewModel.analytics.eventSelectProjects()
                            ProjectListController(ProjectListViewModel.create())
                        }
                        MainMenuItemViewModel.OPEN_ISSUES -> {
                            viewModel.analytics.eventSelectOpenIssues()
                            OpenIssuesController(OpenIssuesViewModel.create())
                        }
                        MainMenuItemViewModel.ANALYTICS -> {
                            viewModel.analytics.eventSelectGoals()
                            AnalyticsController(AnalyticsViewModel.create())
                        }
                        MainMenuItemViewModel.TIMECARD -> {
                            TimeCardController(TimeCardViewModel.create())
                        }
                        MainMenuItemViewModel.LESSONS_LEARNED -> {
                            viewModel.analytics.eventSelectLessonLearned()
                            LessonListController(LessonListViewModel.create())
                        }
                        MainMenuItemViewModel.BATCH_REPORTING -> {
                            viewModel.analytics.eventSelectBatchReports()
                            BatchReportingListController(BatchReportingListViewModel.create())
                        }
                    }
                    // The same horizontal slide is used both for the push and for the later pop.
                    router.pushController(
                        RouterTransaction.with(nextController)
                            .pushChangeHandler(HorizontalChangeHandler())
                            .popChangeHandler(HorizontalChangeHandler())
                    )
                }
            }

        // This check runs on every onBindView, so the consent dialog can come back on a later bind
        // until an answer has been recorded.
        if (!viewModel.analytics.isOptInAnalyticsTrackingAsked()) {
            showOptInAnalyticTrackingDialog()
        } else {
            if (viewModel.analytics.isAnalyticsEnabled()) {
                viewModel.analytics.turnOnAnalytics(viewModel.config.appId)
            }
        }

        // Runs on every bind, whichever analytics branch was taken.
        launchRequestPostNotificationsPermission()

    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The adapter is detached while _binding is still set; after _binding is cleared, the
        // binding getter would throw.
        binding.recyclerView.adapter = null
        _binding = null
    }

    private fun showOptInAnalyticTrackingDialog(){
        // If there is no activity, the strings fall back to empty text instead of failing. The app
        // name is substituted into the placeholder of the message's format string.
        val appName = activity?.getString(R.string.app_name) ?: ""
        val message = activity?.run {
            getString(R.string.analytics_tracking_dialog_msg).format(
                appName
            )
        } ?: ""
        val opt_in = activity?.getString(R.string.analytics_tracking_dialog_opt_in) ?: ""
        val opt_out = activity?.getString(R.string.analytics_tracking_dialog_opt_out) ?: ""

        showModalDialog(
            message = message,
            positiveButtonText = opt_in.uppercase(),
            positiveOnClick = { firstTimeInitAnalytics(true) },
            negativeButtonText = opt_out.uppercase(),
            negativeOnClick = { firstTimeInitAnalytics(false) }
        )
    }

    private fun firstTimeInitAnalytics(optIn: Boolean) {
        // The asked flag is set for either answer; only an opt-in turns analytics on here.
        viewModel.analytics.setOptInAnalyticsTrackingAsked()
        if (optIn) {
            viewModel.analytics.turnOnAnalytics(viewModel.config.appId)
        }
    }

    override fun handleBack(): Boolean {
        // Back is always reported as handled, so the router never pops the main menu.
        return true
    }
}
