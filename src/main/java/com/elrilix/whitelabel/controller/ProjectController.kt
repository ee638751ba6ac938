/*
 * Shows a project's work areas as rows in a RecyclerView and opens the matching screen when a row
 * or one of its buttons is tapped. onBindView builds an adapter from viewModel.rowItems and then
 * wires each row as the adapter reports a binding: its title, click handlers, whether its create
 * button is clickable, and whether it is expanded. viewModel.expandedPosition is the shared state:
 * it holds the expanded row's position, or -1 when no row is expanded, and every bound row watches
 * it. onRowClick turns a row and an edit flag into a controller, logs an analytics event and
 * pushes the controller with horizontal transitions.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.ProcedureListViewModel
import com.elrilix.whitelabel.viewmodel.ProcessFlowListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectItemViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel
import com.elrilix.whitelabel.viewmodel.ReportListViewModel
import com.elrilix.whitelabel.viewmodel.SafetyDataSheetListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel
import com.elrilix.whitelabel.widget.ExpandableProjectView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.addTo
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Built either from a Bundle or directly from a ProjectViewModel, with both handed to
 * BaseController.
 */
class ProjectController : BaseController<ProjectViewModel> {

    override val layoutResId = R.layout.controller_project
    override val menuResId = R.menu.support_home

    constructor(args: Bundle) : super(args)

    constructor(viewModel: ProjectViewModel) : super(viewModel)

    override fun onBindView(view: View) {
        super.onBindView(view)

        // The row list is emitted once, and the factory inflates row_project with attachToRoot
        // false so that the RecyclerView can attach each row itself.
        val adapter = RxRecyclerViewAdapter(
            Observable.just(viewModel.rowItems),
            bindToLifecycle(),
            { parent: ViewGroup -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_project, parent, false)) })
        val recyclerView = view.findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // Holds each row's expandedPosition subscription so that all of them can be cancelled
        // together when the lifecycle ends.
        val subscriptions = CompositeSubscription()

        // Completes when the lifecycle ends, releasing the per-row subscriptions
        val dummySubject = PublishSubject<Unit>()
        // Nothing is ever sent on the subject, so only the completion callback does any work.
        dummySubject.bindToLifecycle(this).subscribe({}, {}, { subscriptions.unsubscribe() })

        // Each emission carries a view holder, its adapter position and its row data; a recycled
        // holder passes through here again, and the new click listeners replace the old ones.
        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe({
            data ->
            data.viewHolder.textView.text = viewModel.title(data.data)
            data.viewHolder.textView.setOnClickListener {
                if (data.data.expandable) {
                    // The analytics event is logged before the expansion state changes.
                    onExpandableItemClick(data.data, viewModel.project.id.toString())
                    // Toggle: collapse if this row is already expanded
                    viewModel.expandedPosition.value =
                        if (viewModel.expandedPosition.value != data.position)
                            // For example, if row 2 is expanded, tapping row 2 sets -1 and
                            // collapses it, while tapping row 4 sets 4.
                            data.position
                        else
                            -1
                } else {
                    // A row that cannot expand collapses any open row and goes straight to its
                    // creation screen.
                    viewModel.expandedPosition.value = -1
                    onRowClick(data.data, false)
                }
            }

            if (data.data == ProjectItemViewModel.INSPECTIONS) {
                // For the inspections row, the create button follows the latest pair of maximum
                // count and project question count: (50, -1) makes it unclickable, while (50, 12)
                // or a null count keeps it clickable.
                Observable.combineLatest(
                    viewModel.maxQuestionsCount.asObservable(),
                    viewModel.questionsCountInProject.asObservable(),
                    CombinePair()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindToLifecycle(this)
                    .subscribe {
                        it ->
                        val countPair = it as Pair<Int?, Int?>
                        data.viewHolder.btnCreate.isClickable = countPair.second == null || countPair.second != -1
                    }

            } else {
                // Resets clickability for rows other than inspections, which a recycled holder may
                // need after showing the inspections row.
                data.viewHolder.btnCreate.isClickable = true
            }

            // The edit button opens the list of existing items, and the create button opens the
            // screen for a new item.
            data.viewHolder.btnEdit.setOnClickListener {
                onRowClick(data.data, true)
            }

            data.viewHolder.btnCreate.setOnClickListener {
                onRowClick(data.data, false)
            }

            // Expands this holder only when expandedPosition equals its position; takeUntil ends
            // the subscription when the holder is about to be recycled, so a reused holder stops
            // following its old position.
            viewModel.expandedPosition.asObservable()
                .takeUntil(data.viewHolder.willRecycleSubject)
                .subscribe({
                    data.viewHolder.expandableProjectView.expanded = it == data.position
                })
                .addTo(subscriptions)
        })
    }

    /**
     * forEdit is true for the list of existing items and false for creation; the procedures,
     * process flows, safety data sheets and file cabinet rows ignore it. A null result means a
     * dialog was shown instead of opening a screen, and project.id!! throws if the project has no
     * id.
     */
    fun onRowClick(row: ProjectItemViewModel, forEdit: Boolean) {
        // The when is used as a value whose branches produce different controller types or null.
        @Suppress("IMPLICIT_NOT_UNIT")
        val controller = when(row) {
            ProjectItemViewModel.INSPECTIONS -> {
                if (forEdit) {
                    viewModel.analytics.eventTapEditObservations(viewModel.project.id.toString())
                    ObservationListController(ObservationListViewModel.create(viewModel.project.id!!))
                } else {
                    viewModel.analytics.eventTapNewObservations(viewModel.project.id.toString())
                    // Too many questions blocks a new observation and shows a message instead.
                    if (viewModel.questionsCountIsMoreThanMaximum()) {
                        showDialog("",
                            resources!!.getString(R.string.project_has_too_much_questions_message))
                        null
                    } else if (viewModel.firstCategoryId != null) {
                        ObservationController(
                            ObservationViewModel.create(
                                viewModel.db,
                                viewModel.dbMetadata,
                                viewModel.project))
                    } else {
                        showDialog("", resources!!.getString(R.string.project_without_categories_message,
                            viewModel.categoriesConfigDisplayName,
                            viewModel.project.name.let { if(it.isNotEmpty()) it else viewModel.projectConfigDisplayName }
                        ))
                        null
                    }
                }
            }
            ProjectItemViewModel.MOBILE_FORMS -> {
                if (forEdit) {
                    viewModel.analytics.eventTapEditMobileForms(viewModel.project.id.toString())
                    ReportListController(ReportListViewModel.create(viewModel.project.id!!))
                } else {
                    viewModel.analytics.eventTapNewMobileForms(viewModel.project.id.toString())
                    FormListController(FormListViewModel.create(viewModel.project))
                }
            }
            ProjectItemViewModel.TOOLBOX_TALKS -> {
                if (forEdit) {
                    viewModel.analytics.eventTapEditToolboxTalks(viewModel.project.id.toString())
                    ToolboxTalkListController(ToolboxTalkListViewModel.create(viewModel.project.id!!))
                } else {
                    viewModel.analytics.eventTapNewToolboxTalks(viewModel.project.id.toString())
                    ToolboxTopicListController(ToolboxTopicListViewModel.create(viewModel.project))
                }
            }
            ProjectItemViewModel.PROCEDURES -> {
                viewModel.analytics.eventTapProcedures(viewModel.project.id.toString())
                FileListController(ProcedureListViewModel.create(viewModel.project.id!!))
            }
            ProjectItemViewModel.PROCESS_FLOWS -> {
                viewModel.analytics.eventTapProcessFlow(viewModel.project.id.toString())
                FileListController(ProcessFlowListViewModel.create(viewModel.project.id!!))
            }
            ProjectItemViewModel.SAFETY_DATA_SHEETS -> {
                viewModel.analytics.eventTapSDSFlow(viewModel.project.id.toString())
                FileListController(SafetyDataSheetListViewModel.create(viewModel.project.id!!))
            }
            ProjectItemViewModel.FILE_CABINET -> {
                viewModel.analytics.eventTapFileCabinet(viewModel.project.id.toString())
                FolderListController(FileCabinetFolderListViewModel.create(viewModel.project.id!!))
            }
        }
        // Nothing is pushed when a branch chose to show a dialog.
        if (controller != null) {
            router
                .pushController(
                    RouterTransaction.with(controller)
                        .pushChangeHandler(HorizontalChangeHandler())
                        .popChangeHandler(HorizontalChangeHandler()))
        }
    }

    /**
     * Only the three expandable kinds log an event; any other row does nothing here.
     */
    private fun onExpandableItemClick(expandableItem: ProjectItemViewModel, projectId: String) {
        when(expandableItem) {
            ProjectItemViewModel.INSPECTIONS -> viewModel.analytics.eventTapObservations(projectId)
            ProjectItemViewModel.MOBILE_FORMS -> viewModel.analytics.eventTapMobileForms(projectId)
            ProjectItemViewModel.TOOLBOX_TALKS -> viewModel.analytics.eventTapToolboxTalks(projectId)
            else -> {}
        }
    }

    /**
     * Looks up the row's views once; each cast throws if row_project lacks the id or uses a
     * different view type.
     */
    class ViewHolder(view: View) : RxViewHolder(view) {
        val expandableProjectView = view.findViewById(R.id.expandableProjectView) as ExpandableProjectView
        val textView = view.findViewById(R.id.textView) as TextView
        val btnEdit = view.findViewById(R.id.btnEdit) as Button
        val btnCreate = view.findViewById(R.id.btnCreate) as Button
    }
}
