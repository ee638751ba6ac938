/*
 * A screen that lists the items waiting for offline synchronization and shows how far the data
 * fetch has got. onBindView connects an RxRecyclerViewAdapter to the view model's listData, then
 * colors and fills each row through bindViewHolder; a row click is passed back to
 * viewModel.onSyncRowSelected. The view model reports what to open through its open* values, and
 * each subscriber clears the value before pushing the matching detail controller with a horizontal
 * slide. fetchingProgress drives a progress row, and the explanation button shows a dialog whose
 * positive action can lead to the battery optimization settings.
 */
package com.elrilix.whitelabel.controller.offline_sync

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.bindView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.AssignedIssueController
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.LessonController
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.controller.ToolboxTalkController
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showOfflineSyncManagerExplanationDialog
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel
import com.elrilix.whitelabel.viewmodel.offline_sync.SyncIssueRowViewModel
import com.elrilix.whitelabel.widget.CCSProgressView
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import conductor.butterknife.bindView as bindControllerView

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class OfflineSyncController : BaseController<OfflineSyncViewModel> {

    val recyclerView: RecyclerView by bindControllerView(com.elrilix.completecare.R.id.recyclerView)

    override val layoutResId = R.layout.controller_offline_sync

    override val menuResId = R.menu.support_home

    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: OfflineSyncViewModel) : super(viewModel)

    override fun onBindView(view: View) {
        super.onBindView(view)

        // The adapter renders the rows emitted by listData and builds holders through viewHolder.
        // It does not fill them itself: every bind is sent as an event on viewBindingSubject,
        // which is handled below.
        val recyclerAdapter = RxRecyclerViewAdapter<ViewHolder, SyncIssueRowViewModel>(viewModel
                .listData
                .asObservable(), bindToLifecycle(), { parent: ViewGroup ->
            viewHolder(parent) }
        )

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = recyclerAdapter

        // Rows alternate by position, so position 0 gets the secondary background, 1 the primary,
        // 2 the secondary again. Both color and content are set on every bind because holders are
        // recycled.
        recyclerAdapter.viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe({ bindingData ->
                    val color = if (bindingData.position % 2 == 0) {
                        getColor(R.color.secondaryListBackground)
                    } else {
                        getColor(R.color.primaryListBackground)
                    }
                    bindingData.viewHolder.itemView.setBackgroundColor(color)
                    bindViewHolder(bindingData.viewHolder, bindingData.data)
                })

        // preventDead runs only when the dialog's positive button is pressed.
        view.findViewById<Button>(R.id.btnExplanation).setOnClickListener {
            showOfflineSyncManagerExplanationDialog(resources!!.getString(R.string.explanation_dialog_text), positiveOnClick = { preventDead() })
        }

        // A deleted report is ignored and its value is left in place. Any other non-null report is
        // cleared first, so the same report is not opened twice, and the null emitted by the reset
        // is skipped by the check.
        viewModel.openReport.asObservable()
                .bindToLifecycle(this)
                .onError { }
                .subscribe { report ->
                    if (report != null && report.deleted != true) {
                        viewModel.openReport.value = null
                        openReport(report)
                    }
                }


        // Same clear-then-open pattern as the report, without the deleted check.
        viewModel.openToolbox.asObservable()
                .bindToLifecycle(this)
                .onError { }
                .subscribe { toolboxTalk ->
                    if (toolboxTalk != null) {
                        viewModel.openToolbox.value = null
                        openToolboxTalk(toolboxTalk)
                    }
                }


        viewModel.openLesson.asObservable()
                .bindToLifecycle(this)
                .onError { }
                .subscribe { lesson ->
                    if (lesson != null) {
                        viewModel.openLesson.value = null
                        openLesson(lesson)
                    }
                }


        viewModel.openObservation.asObservable()
                .bindToLifecycle(this)
                .onError { }
                .subscribe { observation ->
                    if (observation != null) {
                        viewModel.openObservation.value = null
                        openObservation(observation)
                    }
                }


        // openQuestion must already hold the question for this answer when openAnswer emits,
        // because openAssignedIssue requires a non-null question. The answer is reduced to a
        // MinimalAnswer before it is passed on.
        viewModel.openAnswer.asObservable()
                .bindToLifecycle(this)
                .onError { }
                .subscribe { answer ->
                    if (answer != null) {
                        viewModel.openAnswer.value = null
                        openAssignedIssue(answer.toMinimalAnswer(), viewModel.openQuestion.value)
                    }
                }

        // Progress can arrive faster than the main thread handles it. Values that cannot be
        // delivered are dropped, and the rest move to the main thread because they update views.
        viewModel.fetchingProgress.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe label@ {
                    if (it == null) return@label
                    // The fetch row is shown only for values from 0 to 99 while the sync manager
                    // is connected. For example, 100 or -1 hides it.
                    view.findViewById<View>(R.id.row_fetch_items).visibility = if (it < 100 && it >= 0 && viewModel.syncManager.connected.value as Boolean) VISIBLE else GONE
                    // While fetches are still pending, the bar spins indeterminately and shows no
                    // text. Otherwise a value of 42 sets the bar to 42 and the label to "42%".
                    if (viewModel.syncManager.fetchDataManager.fetchesPending.value as Boolean) {
                        view.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
                        view.findViewById<TextView>(R.id.tvProgress).text = ""
                    } else {
                        view.findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = false
                        view.findViewById<ProgressBar>(R.id.progressBar).progress = it
                        view.findViewById<TextView>(R.id.tvProgress).text = "$it%"
                    }
                }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The platform home/up item is consumed without doing anything, so it neither
            // navigates nor reaches the base class.
            android.R.id.home -> {
                return true
            }
            // The home item from the support_home menu goes home.
            R.id.home -> {
                goHome()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    fun viewHolder(parent: ViewGroup): ViewHolder {
        // The row is not attached here (false), because the RecyclerView attaches it when laying
        // out.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_offline_sync_items, parent, false)
        return ViewHolder(view)
    }

    fun bindViewHolder(viewHolder: ViewHolder, data: SyncIssueRowViewModel) {
        viewHolder.tvTitle.text = data.title
        viewHolder.tvType.text = data.type.parseItemType(viewModel)
        // Synced rows show the check icon and hide the spinner. Unsynced rows hide the icon with
        // INVISIBLE, which keeps its space so the title does not shift, and show the progress
        // view.
        viewHolder.imvSynched.visibility = if (data.syncStatus) VISIBLE else INVISIBLE
        viewHolder.syncProgress.visibility = if (data.syncStatus) GONE else VISIBLE
        // What to open for a clicked row is decided by the view model from the row's syncItem.
        viewHolder.root.setOnClickListener { viewModel.onSyncRowSelected(data.syncItem) }
    }

    class ViewHolder(val root: View) : RxViewHolder(root) {
        val tvTitle: TextView by bindView(com.elrilix.completecare.R.id.tvTitle)
        val tvType: TextView by bindView(R.id.tvType)
        val imvSynched: ImageView by bindView(R.id.imvSynched)
        val syncProgress: CCSProgressView by bindView(R.id.syncProgress)
    }

    /**
     * Turns a sync type into the singular label from the view model's config. ANSWER reuses the
     * observation label with "Assigned " in front. Types not listed fall back to their enum name.
     */
    private fun SynchronizationType.parseItemType(viewModel: OfflineSyncViewModel): String {
        return when (this) {
            SynchronizationType.REPORT -> viewModel.config.mobileFormsSingle
            SynchronizationType.OBSERVATION -> viewModel.config.observationsSingle
            SynchronizationType.ANSWER -> "Assigned ${viewModel.config.observationsSingle}"
            SynchronizationType.TOOLBOX_TALK -> viewModel.config.toolboxTalksSingle
            SynchronizationType.LESSON -> viewModel.config.lessonsLearnedSingle
            else -> name
        }
    }

    private fun openReport(report: Report) {

        // The report's _id must be set. A missing numeric id is passed as -1L.
        val model = FormViewModel.create(
                report.externalFormId,
                report._id!!,
                report.id ?: -1L
        )
        router.pushController(RouterTransaction.with(FormController(model))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    private fun openToolboxTalk(talk: ToolboxTalk) {
        // The talk's _id must be set. Project and topic ids are passed on as they are.
        val model = ToolboxTalkViewModel.create(talk.externalProjectId, talk.externalTopicId, talk._id!!)
        router.pushController(RouterTransaction.with(ToolboxTalkController(model))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    private fun openLesson(lesson: Lesson) {
        // Only the lesson's _id is passed to the lesson screen.
        router.pushController(RouterTransaction.with(LessonController(LessonViewModel.create(lesson._id)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    private fun openObservation(observation: Observation) {
        // The observation's _id must be set. The third argument is always null from this screen.
        val model = ObservationViewModel.create(observation._id!!, observation.project.id, null)

        router.pushController(RouterTransaction.with(ObservationController(model))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }

    /**
     * Items wait here until they are sent, so the system must not stop the app in the background:
     * opens the battery optimization settings while the app is still optimized.
     */
    private fun preventDead() {
        // Without an attached activity there is no context, so nothing happens.
        val context = activity ?: return
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isIgnoringBatteryOptimizations exists only from API 23 (M), so older devices skip this.
        // The settings screen is opened only while the app is still subject to optimization.
        if (SDK_INT >= M && !powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            try {
                // Some devices have no activity for this settings action. That case is caught and
                // only logged, so the dialog closes without a crash.
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    private fun openAssignedIssue(answer: MinimalAnswer, question: Question?) {

        // The question must be non-null here; a null question throws.
        val model = AssignedIssueViewModel.create(answer, question!!)
        router.pushController(RouterTransaction.with(AssignedIssueController(model))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
    }
}
