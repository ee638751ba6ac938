/*
 * Lets the user pick observations for a combined batch report, narrow them with a party dropdown,
 * give an optional title, and then email or finish the report. onBindView connects the views to
 * the view model's subjects. The dropdown is built from two PartyRxDiffRecyclerViewAdapter
 * instances, one for header rows and one for party rows, joined in one WrapperRecyclerViewAdapter.
 * Choices are kept in view model state: selectedSet, selectedPartySet, selectedPartyToObservation,
 * partyAllSelected and partyNASelected. The row click handlers read and write these. Results
 * arrive on reportSent and reportDone, and a success replaces the stack with the main menu.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.WrapperRecyclerViewAdapter
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.viewmodel.BatchFinalizeListViewModel
import com.elrilix.whitelabel.viewmodel.MainMenuViewModel
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.controller_batch_finalize.view.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * List items pair an Observation with the text shown as its assessment name, and rows are bound
 * with BatchViewHolder.
 */
class BatchFinalizeListController : FilterableListController<Pair<Observation, String>, BatchFinalizeListViewModel, BatchViewHolder> {

    /**
     * Written by the party list's touch listener for a press that lands outside every row. The
     * listener clears it at the start of every event.
     */
    private var lastRecyclerViewDownTouchEvent: MotionEvent? = null
    /**
     * Time in milliseconds of the last empty-area tap that toggled the dropdown. Zero means no tap
     * has happened yet.
     */
    private var firstTouch: Long = 0
    /**
     * Both adapters stay null until onBindView creates them, and the partyAllSelected subscription
     * refreshes both of them.
     */
    private var dataAdapter : PartyRxDiffRecyclerViewAdapter? = null
    private var headerAdapter : PartyRxDiffRecyclerViewAdapter? = null

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: BatchFinalizeListViewModel) : super(viewModel)

    override val layoutResId: Int = R.layout.controller_batch_finalize

    override val menuResId: Int = R.menu.support_home

    /**
     * Shows the observation's project, assessment name and date. The checkbox reflects whether its
     * id is in selectedSet, and a row click flips that membership.
     */
    override fun bindViewHolder(viewHolder: BatchViewHolder, dataPair: Pair<Observation, String>) {
        val obs = dataPair.first
        viewHolder.projectName.text = obs.project.name
        viewHolder.assessmentName.text = dataPair.second
        // When performedDate is null, the date falls back to createdAt.
        viewHolder.dateTextView.text = DateOnlyDate.dateFormat.format(
            obs.performedDate ?: obs.createdAt)
        // obs.id must be non-null here and in the click handler, or `!!` throws.
        viewHolder.checkBox.isChecked = this.viewModel.selectedSet.contains(obs.id!!)

        RxView.clicks(viewHolder.rootView)
            .map { Unit }
            .subscribe {
                // Membership is read again at click time instead of trusting the checkbox, so
                // selectedSet stays the source of truth.
                val checked = this.viewModel.selectedSet.contains(obs.id!!)
                viewHolder.checkBox.isChecked = !checked
                addToSet(!checked, obs.id!!)
            }
    }

    /**
     * Adds the id when checked is true and removes it otherwise. The id must be non-null.
     */
    private fun addToSet(checked: Boolean, id: Long?) {
        if(checked)
            this.viewModel.selectedSet.add(id!!)
        else
            this.viewModel.selectedSet.remove(id!!)
    }

    /**
     * The row is inflated with attachToRoot false, because the RecyclerView attaches it itself.
     */
    override fun viewHolder(parent: ViewGroup): BatchViewHolder {
        return BatchViewHolder(LayoutInflater.from(parent.context)
                                   .inflate(R.layout.row_batch_observation,
                                       parent,
                                       false))
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Pan mode keeps the layout from resizing while the keyboard is up. onChangeStarted
        // switches back to resize when this screen leaves.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        view.partyChooseEditText.hint = this.viewModel.config.partyObservedFilterDisplay
        view.partyChooseText.hint = this.viewModel.config.partyObservedChooseDisplay

        // Seeds selectedSet from the observations the view model already holds.
        // selectedObservations must be non-null, or `!!` throws.
        if(this.viewModel.selectedObservations!!.isNotEmpty()) {
            this.viewModel.selectedSet.addAll(this.viewModel.selectedObservations!!)
        }

        // Every edit of the filter field is pushed as a String into partySearch.
        view.partyChooseEditText!!.textChanges().map { it.toString() }.bindToLifecycle(this).bindTo(this.viewModel.partySearch)

        // isOpen is read before the animations start, so true means this click closes the
        // dropdown. It picks the analytics event, the animation direction and whether the keyboard
        // is hidden.
        RxView.clicks(view.partyChoose!!).map { Unit }.bindToLifecycle(this).subscribe {
            val isOpen = view.partyChooseRecycleView.visibility == View.VISIBLE

            if(isOpen)
                this.viewModel.analytics.eventBatchReportsPoFilterClose()
            else
                this.viewModel.analytics.eventBatchReportsTapPoFilter()

            animateViewToView(
                view.partyChooseText,
                view.partyChooseEditText,
                isOpen)

            animateDropDown(view.partyChooseRecycleView!!, isOpen)
            animateDropDownArrow(view.partyChooseDropdownArrow!!, isOpen)

            // The count adds one for the N/A flag. For example, three selected parties plus
            // partyNASelected gives "4" in items_selected. With nothing selected, the text is
            // cleared and the regular font is used.
            if (viewModel.selectedPartySet.value.isNotEmpty() || viewModel.partyNASelected.value) {
                val itemsSelected = viewModel.selectedPartySet.value.size + if (viewModel.partyNASelected.value) 1 else 0

                view.partyChooseText!!.text = resources!!.getString(
                    R.string.items_selected,
                    itemsSelected.toString())
                view.partyChooseText!!.typeface = ResourcesCompat.getFont(
                    applicationContext!!,
                    R.font.roboto_medium)

            } else {
                view.partyChooseText!!.text = ""
                view.partyChooseText!!.typeface = ResourcesCompat.getFont(
                    applicationContext!!,
                    R.font.roboto_regular)
            }

            if (isOpen) {
                view.partyChooseEditText!!.hideKeyboardWithAppWindowToken()
            }

        }

        // Header rows come from partiesHeaderList. Each binding sets a stripe colour: odd
        // positions use primaryListBackground and even positions use secondaryListBackground.
        headerAdapter = PartyRxDiffRecyclerViewAdapter(
            viewModel.partiesHeaderList.asObservable(),
            bindToLifecycle<List<String>>(),
            ::partyViewHolder)
        headerAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe { binding ->

            binding.viewHolder.itemView.setBackgroundColor(
                getColor(
                    if (binding.position % 2 != 0)
                        R.color.primaryListBackground
                    else
                        R.color.secondaryListBackground))

            // Header rows go through bindHeaderViewHolder, which tells the "all" row apart from
            // the other header row.
            bindHeaderViewHolder(binding.viewHolder, binding.data)
        }

        // Party rows come from partiesDataList and use the same striping as the header rows.
        dataAdapter = PartyRxDiffRecyclerViewAdapter(
            viewModel.partiesDataList.asObservable(),
            bindToLifecycle<List<String>>(),
            ::partyViewHolder)
        dataAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe { binding ->
            binding.viewHolder.itemView.setBackgroundColor(
                getColor(
                    if (binding.position % 2 != 0)
                        R.color.primaryListBackground
                    else
                        R.color.secondaryListBackground))

            bindPartyViewHolder(binding.viewHolder, binding.data)
        }

        // The adapters are passed header first and data second, to feed the single dropdown
        // RecyclerView.
        val adapter = WrapperRecyclerViewAdapter(*arrayOf(
            headerAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>,
            dataAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>))

        // A title is valid when its trimmed length is at most 64. For example, 64 letters plus 6
        // trailing spaces still passes, while 65 letters disable both buttons and show the red
        // border. An empty title is valid. distinctUntilChanged updates the views only when
        // validity flips.
        view.combinedReportTitle.textChanges()
            .map { it.trim().length <= MAX_TITLE_LENGTH }
            .distinctUntilChanged()
            .bindToLifecycle(this)
            .subscribe { valid ->
                view.btnEmailBatch.isEnabled = valid
                view.btnEmailBatch.isClickable = valid
                view.btnEmailBatch.alpha = if (valid) 1f else 0.5f

                view.btnDoneBatch.isEnabled = valid
                view.btnDoneBatch.isClickable = valid
                view.btnDoneBatch.alpha = if (valid) 1f else 0.5f
                view.titleContainer.setBackgroundResource(
                    if (valid) R.drawable.rectangle_white else R.drawable.rectangle_white_red_bordered)
            }

        view.combinedReportTitle.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                this.viewModel.analytics.eventBatchReportsTapCombinedReportTitle()
            }
        }

        // Logs the tap, then creates the report with the trimmed title, or with null if it is
        // blank. If any observation is not synchronised, the report is created only from the
        // dialog's callback.
        RxView.clicks(view.btnEmailBatch!!)
            .map { Unit }
            .bindToLifecycle(this)
            .subscribe {

                this.viewModel.analytics.eventTapEmailBatchReport()

                if (viewModel.hasUnSynchronizedObservations()) {
                    showNotSynchedEmailDialog({
                        this.viewModel.createReport(
                            view.combinedReportTitle.text.toString().trim().takeIf { it.isNotEmpty() })
                    })
                } else {
                    this.viewModel.createReport(
                        view.combinedReportTitle.text.toString().trim().takeIf { it.isNotEmpty() })
                }
            }

        // Works like the email button, except that createReport also receives false as its second
        // argument.
        RxView.clicks(view.btnDoneBatch!!)
            .map { Unit }
            .bindToLifecycle(this)
            .subscribe {

                this.viewModel.analytics.eventTapDoneBatchReport()

                if (viewModel.hasUnSynchronizedObservations()) {
                    showNotSynchedEmailDialog({
                        this.viewModel.createReport(
                            view.combinedReportTitle.text.toString().trim().takeIf { it.isNotEmpty() }, false)
                    })
                } else {
                    this.viewModel.createReport(
                        view.combinedReportTitle.text.toString().trim().takeIf { it.isNotEmpty() }, false)
                }
            }

        // Disables both buttons while a report is being sent. Whichever of this and the title
        // check runs last decides isEnabled.
        viewModel.reportSending.asObservable()
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { sending ->
                view.btnEmailBatch!!.isEnabled = !sending
                view.btnDoneBatch!!.isEnabled = !sending
            }

        // skip(1) drops the first emission, so only a later result navigates home or shows the
        // error dialog.
        viewModel.reportSent.asObservable()
            .skip(1)
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { sent ->
                if (sent) {
                    backToHome()
                } else {
                    showErrorDialog("An error occurred while saving this report. Please try again.")
                }
            }

        // Only a true value returns home, and false is ignored.
        viewModel.reportDone.asObservable()
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { done ->
                if (done) {
                    backToHome()
                }
            }

        // Any change to partyAllSelected rebinds every row in both adapters, so all checkboxes
        // match the new state.
        this.viewModel.partyAllSelected.asObservable()
            .bindToLifecycle(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                headerAdapter!!.notifyDataSetChanged()
                dataAdapter!!.notifyDataSetChanged()
            }

        view.partyChooseRecycleView.setHasFixedSize(true)
        view.partyChooseRecycleView.layoutManager = LinearLayoutManager(activity)
        view.partyChooseRecycleView.adapter = adapter
        // A tap on empty space in the dropdown list, where no child is under the finger, fires
        // partyChoose's click to toggle the dropdown.
        view.partyChooseRecycleView.setOnTouchListener(View.OnTouchListener { v, event ->

            this.lastRecyclerViewDownTouchEvent = null

            if (event.action == MotionEvent.ACTION_DOWN) {
                if (view.partyChooseRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    this.lastRecyclerViewDownTouchEvent = event
                }
            } else if (event.action == MotionEvent.ACTION_UP) {

                if (view.partyChooseRecycleView.findChildViewUnder(event.x, event.y) == null) {
                    var deltaX = 0f
                    var deltaY = 0f
                    if (this.lastRecyclerViewDownTouchEvent != null) {
                        deltaX = Math.abs(this.lastRecyclerViewDownTouchEvent!!.x - event.x)
                        deltaY = Math.abs(this.lastRecyclerViewDownTouchEvent!!.y - event.y)
                    }

                    val currentTouch = System.currentTimeMillis()

                    // Detecting a tap.
                    if (deltaX < 60f && deltaY < 60f) {
                        // Taps within 1500 ms of the last accepted one are ignored. With an
                        // accepted tap at 1000 ms, a tap at 2000 ms does nothing and a tap at 2600
                        // ms toggles.
                        if (this.firstTouch == 0L || currentTouch - this.firstTouch > 1500L) {
                            this.firstTouch = currentTouch
                            view.partyChoose!!.callOnClick()
                        }
                    }
                }
            }
            // Returning false leaves the event to the RecyclerView, so row clicks and scrolling
            // still work.
            false
        })

        view.recyclerView.setHasFixedSize(true)

        // Runs last, after the adapters and subscriptions exist, so the screen starts with every
        // party selected.
        selectAllParties(view)
    }

    /**
     * Uses pan while this screen enters and resize while it leaves, before handing the change to
     * the base class.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if(changeType.isEnter)
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        else
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        super.onChangeStarted(changeHandler, changeType)
    }

    /**
     * Replaces the whole back stack with a new main menu. It fades when attached and does a plain
     * swap otherwise.
     */
    private fun backToHome() {
        router.setRoot(
            RouterTransaction.with(MainMenuController(MainMenuViewModel.create()))
                .pushChangeHandler(if (isAttached) FadeChangeHandler() else SimpleSwapChangeHandler()))
    }

    /**
     * The factory shared by both party adapters.
     */
    private fun partyViewHolder(parent: ViewGroup) =
        LayoutInflater.from(parent.context)
            .inflate(R.layout.row_party_observed_entry, parent, false)
            .let { PartyObservedViewHolder(it) }

    /**
     * The checkbox mirrors selectedPartySet, and a click toggles the name through addToPartySet.
     */
    private fun bindPartyViewHolder(viewHolder: PartyObservedViewHolder, data: String) {
        viewHolder.partyName.text = data

        viewHolder.checkBox.isChecked = this.viewModel.selectedPartySet.value.contains(data)

        RxView.clicks(viewHolder.rootView)
            .map { Unit }
            .subscribe {
                val checked = this.viewModel.selectedPartySet.value.contains(data)
                viewHolder.checkBox.isChecked = !checked
                addToPartySet(!checked, data)
            }
    }

    /**
     * The row whose text equals the "all" string drives the select-all state. Any other header row
     * is bound to partyNASelected.
     */
    private fun bindHeaderViewHolder(viewHolder: PartyObservedViewHolder, data: String) {
        viewHolder.partyName.text = data

        if(data.equals(resources!!.getString(R.string.all))) {

            viewHolder.checkBox.isChecked = this.viewModel.partyAllSelected.value

            RxView.clicks(viewHolder.rootView)
                .map { Unit }
                .subscribe {
                    // The checkbox is read before anything changes. The party selection is rebuilt
                    // first, then partyAllSelected is set, which refreshes both adapters. The N/A
                    // flag follows the same value.
                    val checked = viewHolder.checkBox.isChecked
                    addToPartySetFromAll(!checked)
                    viewHolder.checkBox.isChecked = !checked
                    this.viewModel.partyAllSelected.value = !checked
                    this.viewModel.partyNASelected.value = !checked
                }
        } else {
            viewHolder.checkBox.isChecked = this.viewModel.partyNASelected.value

            RxView.clicks(viewHolder.rootView)
                .map { Unit }
                .subscribe {
                    val checked = viewHolder.checkBox.isChecked
                    viewHolder.checkBox.isChecked = !checked
                    this.viewModel.partyNASelected.value = !checked
                }
        }
    }

    /**
     * Builds a new set with plus or minus instead of changing the current one. It then refills
     * selectedPartyToObservation with the ids of every party whose name is in that set, and
     * publishes the set last. If two parties share a name, both ids are added.
     */
    private fun addToPartySet(checked: Boolean, partyName: String) {
        val partySet = if (checked)
            this.viewModel.selectedPartySet.value + partyName
        else
            this.viewModel.selectedPartySet.value - partyName

        this.viewModel.selectedPartyToObservation.value.clear()
        this.viewModel.parties.value.forEach {
            if(partySet.contains(it.name))
                this.viewModel.selectedPartyToObservation.value.add(it.id)
        }
        this.viewModel.selectedPartySet.value = partySet
    }

    /**
     * Selects every party when [allChecked] is true, otherwise clears the party selection.
     */
    internal fun addToPartySetFromAll(allChecked: Boolean) {
        // The id list is cleared whether the flag is true or false, so false leaves both the names
        // and the ids empty.
        var partySet = setOf<String>()
        this.viewModel.selectedPartyToObservation.value.clear()

        if(allChecked) {
            this.viewModel.parties.value.forEach {
                this.viewModel.selectedPartyToObservation.value.add(it.id)
                partySet += it.name
            }
        }

        this.viewModel.selectedPartySet.value = partySet
    }

    /**
     * Handles at most the first two emissions of parties. Each one replaces the selection with
     * every party and its id. onBackpressureDrop discards values that arrive while the main thread
     * is still busy.
     */
    private fun selectAllParties(view: View) {
        this.viewModel.parties.asObservable()
                .take(2)
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    var partySet = setOf<String>()

                    this.viewModel.selectedPartyToObservation.value.clear()
                    it.forEach {
                        this.viewModel.selectedPartyToObservation.value.add(it.id)
                        partySet += it.name
                    }
                    this.viewModel.selectedPartySet.value = partySet

                    // One is added to the party count. For example, five parties show "6" in
                    // items_selected.
                    val itemsSelected = viewModel.selectedPartySet.value.size + 1
                    view.partyChooseText!!.text = resources!!.getString(
                        R.string.items_selected,
                        itemsSelected.toString()
                    )
                    view.partyChooseText!!.typeface = ResourcesCompat.getFont(
                        applicationContext!!,
                        R.font.roboto_medium)
                }
    }

    companion object {
        /**
         * The longest title allowed, measured after trimming, before both report buttons are
         * disabled.
         */
        private const val MAX_TITLE_LENGTH = 64
    }

    /**
     * Both dropdown lists are diffed on plain strings. Rows match when the strings are equal, but
     * they count as changed when their position parity differs. A row moving from position 3 to 4
     * is therefore rebound and gets its stripe colour updated.
     */
    inner class PartyRxDiffRecyclerViewAdapter(
        data: Observable<List<String>>,
        lifecycleTransformer: Observable.Transformer<List<String>, List<String>>,
        viewHolderFactory: (ViewGroup) -> PartyObservedViewHolder)
        : RxDiffRecyclerViewAdapter<PartyObservedViewHolder, String>(
        data, lifecycleTransformer, viewHolderFactory) {
        override fun areItemsTheSame(oldItem: String?, newItem: String?, oldPosition: Int, newPosition: Int): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String?, newItem: String?, oldPosition: Int, newPosition: Int): Boolean {
            return oldItem != null && oldItem == newItem && oldPosition % 2 == newPosition % 2
        }
    }
}
