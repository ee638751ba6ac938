/*
 * Drives a batch-reporting list screen where observations can be ticked, narrowed by a project
 * drop-down, a performed date and a text search, and then handed to the finalize screen.
 * onBindView wires each input to a view-model subject and builds the drop-down as a single "All"
 * header adapter followed by a per-project data adapter. Project choices are mirrored into the
 * view model as both names and ids. Observation ticks live in two sets here: selectedSet keeps
 * every id ever ticked, and selectedCurrentSet keeps only those present in the latest listData
 * emission. Only selectedCurrentSet is passed on when the finalize button is pressed.
 */
package com.elrilix.whitelabel.controller

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.util.FormattedDateSetListener
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.WrapperRecyclerViewAdapter
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel
import com.elrilix.whitelabel.viewmodel.BatchReportingListViewModel
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar
import java.util.HashSet

import kotlin.math.absoluteValue

import kotlinx.android.synthetic.main.controller_batch_reporting.view.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * A list controller whose rows pair an observation with a party name, which bindViewHolder shows
 * in the assessment field.
 */
class BatchReportingListController : FilterableListController<Pair<Observation, String>, BatchReportingListViewModel, BatchViewHolder> {
    override val layoutResId: Int =
        R.layout.controller_batch_reporting
    override val menuResId: Int =
        R.menu.support_home
    /**
     * Assigned in onBindView and read with !! afterwards, so it must not be used before the view
     * is bound.
     */
    private var dataAdapter: ProjectsRxDiffRecyclerViewAdapter? = null
    private var headerAdapter: RxRecyclerViewAdapter<ProjectsViewHolder, String>? =
        null
    /**
     * The down event kept by the drop-down touch listener; the listener resets it to null at the
     * start of every event.
     */
    private var lastRecyclerViewDownTouchEvent: MotionEvent? = null
    /**
     * Time in milliseconds of the last tap that closed the drop-down; 0 means no such tap yet.
     */
    private var firstTouch: Long = 0

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: BatchReportingListViewModel) : super(viewModel)

    /**
     * The screen's view model under the type the call sites name.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> viewModel(): T = viewModel as T

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Pan mode keeps the layout from being resized when the keyboard opens on this screen;
        // onChangeStarted sets it again on entry and restores resize mode on exit.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        view.projectsChooseEditText.hint = viewModel<BatchReportingListViewModel>().config.projectsFilterDisplay
        view.projectsChooseText.hint = viewModel<BatchReportingListViewModel>().config.projectsChooseDisplay

        // Every edit of the project filter field is pushed into projectSearch, which presumably
        // narrows the project rows.
        view.projectsChooseEditText.textChanges()
            .map { it.toString() }
            .bindToLifecycle(this)
            .bindTo(viewModel<BatchReportingListViewModel>().projectSearch)

        view.projectsChoose.clicks().bindToLifecycle(this).subscribe {
            viewModel<BatchReportingListViewModel>().analytics.eventBatchReportsTapProjectFilter()

            // Read before the animations start, so true means this click closes the drop-down and
            // false means it opens it.
            val dropDownShowing = view.projectsChooseRecycleView.visibility == View.VISIBLE

            animateViewToView(view.projectsChooseText, view.projectsChooseEditText, dropDownShowing)
            animateDropDown(view.projectsChooseRecycleView, dropDownShowing)
            animateDropDownArrow(view.projectsChooseDropdownArrow, dropDownShowing)

            // The closed label shows a count, e.g. three chosen projects give items_selected
            // filled with "3" in the medium font; with none chosen the label is cleared and the
            // hint shows instead.
            if (viewModel<BatchReportingListViewModel>().selectedProjectsSet.value.isNotEmpty()) {
                view.projectsChooseText.text = resources!!.getString(
                    R.string.items_selected,
                    viewModel<BatchReportingListViewModel>().selectedProjectsSet.value.size.toString()
                )
                view.projectsChooseText.typeface =
                    ResourcesCompat.getFont(applicationContext!!, R.font.roboto_medium)
            } else {
                view.projectsChooseText.text = ""
                view.projectsChooseText.typeface =
                    ResourcesCompat.getFont(applicationContext!!, R.font.roboto_regular)
            }

            // The keyboard is dismissed only when closing, since the filter field is hidden again.
            if (dropDownShowing) {
                view.projectsChooseEditText.hideKeyboardWithAppWindowToken()
            }
        }

        // A header adapter fed from projectsHeaderList; its binding below always draws the "All"
        // row.
        headerAdapter =
            RxRecyclerViewAdapter<ProjectsViewHolder, String>(
                viewModel<BatchReportingListViewModel>().projectsHeaderList.asObservable(),
                bindToLifecycle(),
                { projectsViewHolder(it) }
            )

        headerAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe {
            val viewHolder = it.viewHolder
            viewHolder.itemView.setBackgroundColor(getColor(R.color.secondaryListBackground))
            viewHolder.projectsName.text = resources!!.getString(R.string.all)
            // The check mark follows projectsAllSelected rather than the row's previous state.
            viewHolder.checkBox.isChecked =
                viewModel<BatchReportingListViewModel>().projectsAllSelected.value

            viewHolder.rootView
                .clicks()
                .subscribe {
                    val newChecked = !viewHolder.checkBox.isChecked
                    viewHolder.checkBox.isChecked = newChecked
                    viewModel<BatchReportingListViewModel>().projectsAllSelected.value = newChecked
                    // Selecting or clearing All replaces the chosen project names and ids as a
                    // whole.
                    addToProjectsSetFromAll(newChecked)
                }
        }

        dataAdapter =
            ProjectsRxDiffRecyclerViewAdapter(
                viewModel<BatchReportingListViewModel>().projectsDataList.asObservable(),
                bindToLifecycle(),
                { projectsViewHolder(it) }
            )

        dataAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe {
            val viewHolder = it.viewHolder
            val position = it.position
            val data = it.data
            // Rows alternate colours by position: even positions such as 0 and 2 use the primary
            // background, odd ones the secondary.
            viewHolder.itemView.setBackgroundColor(
                if (position % 2 == 0) {
                    getColor(R.color.primaryListBackground)
                } else {
                    getColor(R.color.secondaryListBackground)
                }
            )

            bindProjectsViewHolder(viewHolder, data)
        }

        // Any change of the All flag redraws the header row at index 0 and every project row so
        // their check marks match.
        viewModel<BatchReportingListViewModel>().projectsAllSelected
            .asObservable()
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                headerAdapter!!.notifyItemChanged(0)
                dataAdapter!!.notifyDataSetChanged()
            }

        // Both adapters are shown in one list, the header first and then the projects.
        val adapter =
            WrapperRecyclerViewAdapter(
                *arrayOf(
                    headerAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>,
                    dataAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
                )
            )
        view.projectsChooseRecycleView.setHasFixedSize(true)
        view.projectsChooseRecycleView.layoutManager = LinearLayoutManager(activity)
        view.projectsChooseRecycleView.adapter = adapter

        // A tap on the empty area of the drop-down list closes it
        view.projectsChooseRecycleView.setOnTouchListener { _, event ->
            lastRecyclerViewDownTouchEvent = null

            // A press that lands on no row is recorded as the start of a tap on empty space.
            if (event.action == MotionEvent.ACTION_DOWN
                && view.projectsChooseRecycleView.findChildViewUnder(event.x, event.y) == null) {
                lastRecyclerViewDownTouchEvent = event
            } else if (event.action == MotionEvent.ACTION_UP
                && view.projectsChooseRecycleView.findChildViewUnder(event.x, event.y) == null) {
                // A release counts as a tap only when both deltas are under 60 pixels; with no
                // stored down event the deltas default to 0.
                val touchPad = 60

                val downDeltaX = lastRecyclerViewDownTouchEvent?.x?.minus(event.x)?.absoluteValue ?: 0f
                val downDeltaY = lastRecyclerViewDownTouchEvent?.y?.minus(event.y)?.absoluteValue ?: 0f

                val now = System.currentTimeMillis()

                if (downDeltaX < touchPad && downDeltaY < touchPad) {
                    // Taps closer than 1500 ms to the last accepted one are ignored, so one
                    // gesture cannot toggle the drop-down twice.
                    if (firstTouch == 0L || now - firstTouch > 1500) {
                        firstTouch = now

                        // Reuses the header's click handler, which toggles the drop-down, updates
                        // the label and hides the keyboard.
                        view.projectsChoose.callOnClick()
                    }
                }
            }

            // Returning false leaves the event to the RecyclerView, so scrolling and row clicks
            // still work.
            false
        }

        // Without a key listener the date field cannot be typed into, so its text only comes from
        // the picker.
        view.etDate.keyListener = null
        view.etDate.setOnClickListener {
            viewModel<BatchReportingListViewModel>().analytics.eventBatchReportsTapDatePerformedFilter()

            // The picker opens on today unless a date is already set.
            activity!!.apply {
                val now = Calendar.getInstance()
                var year = now.get(Calendar.YEAR)
                var month = now.get(Calendar.MONTH)
                var day = now.get(Calendar.DAY_OF_MONTH)
                val dateValue = viewModel<BatchReportingListViewModel>().dateValue.value

                // The stored value is split on "/" as month/day/year; only exactly three parts are
                // used, and a first part of 3 becomes month index 2 because Calendar months start
                // at 0.
                if (!dateValue.isNullOrBlank()) {
                    val array =
                        viewModel<BatchReportingListViewModel>().dateValue.value!!.split("/")
                    if (array.size == 3) {
                        month = Integer.parseInt(array[0]) - 1
                        day = Integer.parseInt(array[1])
                        year = Integer.parseInt(array[2])
                    }
                }

                // The chosen date is written into the field, and the textChanges binding below
                // passes it to dateValue.
                val datePickerDialog = DatePickerDialog.newInstance(
                    FormattedDateSetListener { dateString -> view.etDate.setText(dateString) },
                    year,
                    month,
                    day
                )
                datePickerDialog.show((this as AppCompatActivity).supportFragmentManager, "date")
            }
        }

        view.etDate.textChanges()
            .map { it.toString() }
            .bindToLifecycle(this)
            .bindTo(viewModel<BatchReportingListViewModel>().dateValue)

        view.etSearch.textChanges()
            .map { it.toString() }
            .doOnNext {
                // The search analytics event fires on each change that leaves non-empty text.
                if (it.length > 0) {
                    viewModel<BatchReportingListViewModel>().analytics.eventBatchReportsSearchFilter()
                }
            }
            .bindToLifecycle(this)
            .bindTo(viewModel<BatchReportingListViewModel>().search)


        view.recyclerView.setHasFixedSize(true)
        view.btnFinalizeBatch.setOnClickListener {
            viewModel<BatchReportingListViewModel>().analytics.eventTapBatchReportButton()
            // The finalize screen receives only ids ticked among the current rows, not ids hidden
            // by filters.
            router.pushController(
                RouterTransaction.with(
                    BatchFinalizeListController(
                        BatchFinalizeListViewModel.create(
                            selectedCurrentSet.toList()
                        )
                    )
                )
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }

        // Each new list narrows the ticked ids to the visible rows without forgetting ids that are
        // hidden.
        viewModel<BatchReportingListViewModel>()
            .listData
            .bindToLifecycle(this)
            .subscribe {
                checkSelectedSet(it)
            }
    }

    private fun projectsViewHolder(parent: ViewGroup): ProjectsViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_projects_entry, parent, false)
        return ProjectsViewHolder(root)
    }

    private fun bindProjectsViewHolder(viewHolder: ProjectsViewHolder, data: String) {
        viewHolder.projectsName.text = data
        // The check mark comes from the view model's chosen names, not from the recycled view's
        // state.
        viewHolder.checkBox.isChecked = viewModel<BatchReportingListViewModel>().selectedProjectsSet.value.contains(data)

        viewHolder.rootView.clicks().subscribe {
            // The new state is the opposite of set membership, so the row stays consistent even if
            // the checkbox was drawn stale.
            val newChecked = !viewModel<BatchReportingListViewModel>().selectedProjectsSet.value.contains(data)
            viewHolder.checkBox.isChecked = newChecked

            addToProjectsSet(newChecked, data)
        }
    }

    /**
     * Every ticked observation id, kept across filter changes so rows reappear ticked.
     */
    private val selectedSet = HashSet<Long>()
    /**
     * The ticked ids present in the latest list; this is what the finalize button sends.
     */
    private val selectedCurrentSet = HashSet<Long>()

    /**
     * Builds the intersection of selectedSet with the list's non-null ids, e.g. selected {1, 5}
     * and list ids {1, 2} give {1}, then makes it the new selectedCurrentSet; an empty list clears
     * it.
     */
    private fun checkSelectedSet(list: List<Pair<Observation, String>>) {
        val remainsSet = HashSet<Long>()
        if (list.isNotEmpty()) {
            list.forEach {
                if (it.first.id != null) {
                    if (selectedSet.contains(it.first.id!!)) {
                        remainsSet.add(it.first.id!!)
                    }
                }
            }
        }
        selectedCurrentSet.clear()
        selectedCurrentSet.addAll(remainsSet)

        remainsSet.clear()
    }

    /**
     * Adds or removes one project name, then rebuilds the id list from every project whose name is
     * in the new set.
     */
    private fun addToProjectsSet(checked: Boolean, partyName: String) {
        val newSet = if (checked) {
            viewModel<BatchReportingListViewModel>().selectedProjectsSet.value + partyName
        } else {
            viewModel<BatchReportingListViewModel>().selectedProjectsSet.value - partyName
        }

        viewModel<BatchReportingListViewModel>().selectedProjectsToObservation.value.clear()
        viewModel<BatchReportingListViewModel>().projects.value.forEach {
            if (newSet.contains(it.name)) {
                viewModel<BatchReportingListViewModel>().selectedProjectsToObservation.value.add(
                    it.id
                )
            }
        }

        // Assigned after the id list is refilled, so anything reacting to the name set already
        // sees matching ids.
        viewModel<BatchReportingListViewModel>().selectedProjectsSet.value = newSet
    }

    /**
     * Ticking All chooses every project's name and id; unticking leaves both empty.
     */
    fun addToProjectsSetFromAll(allChecked: Boolean) {
        var newSet = setOf<String>()

        viewModel<BatchReportingListViewModel>().selectedProjectsToObservation.value.clear()

        if (allChecked) {
            viewModel<BatchReportingListViewModel>().projects.value.forEach {
                viewModel<BatchReportingListViewModel>().selectedProjectsToObservation.value.add(
                    it.id
                )
                newSet = newSet + it.name
            }
        }

        viewModel<BatchReportingListViewModel>().selectedProjectsSet.value = newSet
    }

    override fun viewHolder(parent: ViewGroup): BatchViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.row_batch_observation, parent, false)
        return BatchViewHolder(root)
    }

    override fun bindViewHolder(
        viewHolder: BatchViewHolder,
        dataPair: Pair<Observation, String>
    ) {
        // The pair's second value is the party name, displayed as the assessment name.
        val (data, partyName) = dataPair

        val projectName = data.project.name
        val assessmentName = partyName
        val search= viewModel<BatchReportingListViewModel>().search.value

        // With text searched, both names are built by buildSpannableWithSearch using
        // highlightColor, presumably marking the matched text.
        if (highlightSearch() && search.isNotEmpty()) {
            val highlightColor = highlightColor()
            viewHolder.projectName.text = buildSpannableWithSearch(projectName, search, highlightColor)
            viewHolder.assessmentName.text = buildSpannableWithSearch(assessmentName, search, highlightColor)
        } else {
            viewHolder.projectName.text = projectName
            viewHolder.assessmentName.text = assessmentName
        }

        // Falls back to the creation time when no performed date exists.
        viewHolder.dateTextView.text = DateOnlyDate.dateFormat.format(data.performedDate ?: data.createdAt)
        // A row is ticked by membership in selectedSet, so a ticked observation stays ticked after
        // filtering away and back.
        viewHolder.checkBox.isChecked = selectedSet.contains(data.id!!)
        viewHolder.rootView.clicks().subscribe {
            // The toggle is taken from selectedSet rather than the checkbox, matching the bound
            // state.
            val newChecked = !selectedSet.contains(data.id!!)
            viewHolder.checkBox.isChecked = newChecked
            addToSet(newChecked, data.id)
        }
    }

    /**
     * Updates both sets together so the finalize button sees a new tick at once, without waiting
     * for the next listData emission; only selecting logs analytics.
     */
    private fun addToSet(checked: Boolean, l: Long?) {
        if (checked) {
            viewModel<BatchReportingListViewModel>().analytics.eventBatchReportsSelectsObservation()
            selectedSet.add(l!!)
            selectedCurrentSet.add(l)
        } else {
            selectedSet.remove(l!!)
            selectedCurrentSet.remove(l)
        }
    }

    /**
     * Always on, so bindViewHolder highlights whenever the search text is not empty.
     */
    override fun highlightSearch(): Boolean {
        return true
    }

    /**
     * Entering restores pan mode; leaving sets resize mode so the screen shown next gets resize
     * behaviour.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if (changeType.isEnter) {
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        super.onChangeStarted(changeHandler, changeType)
    }



    /**
     * A diff adapter for project names that also redraws a row when it moves between even and odd
     * positions.
     */
    inner class ProjectsRxDiffRecyclerViewAdapter(
        data: Observable<List<String>>,
        lifecycleTransformer: Observable.Transformer<List<String>, List<String>>,
        viewHolderFactory: (parent: ViewGroup) -> ProjectsViewHolder
    ) : RxDiffRecyclerViewAdapter<ProjectsViewHolder, String>(
        data,
        lifecycleTransformer,
        viewHolderFactory
    ) {

        /**
         * Project names are their own identity, so equal strings are the same row.
         */
        override fun areItemsTheSame(
            oldItem: String?,
            newItem: String?,
            oldPosition: Int,
            newPosition: Int
        ): Boolean = oldItem == newItem

        // Row parity decides the background colour, so a parity change redraws the row
        override fun areContentsTheSame(
            oldItem: String?,
            newItem: String?,
            oldPosition: Int,
            newPosition: Int
        ): Boolean {
            // E.g. a name moving from position 2 to 3 changes parity and is reported as changed,
            // so its background is rebound; otherwise plain string equality decides.
            return if (oldPosition % 2 != newPosition % 2) {
                false
            } else {
                oldItem?.equals(newItem) == true
            }
        }

    }
}
