/*
 * Shows a week's timesheets as a list, lets the user step between weeks, and opens a detail screen
 * for an existing sheet or, for supervisors, for a new one. onBindView feeds the view model's
 * timesheet list into a reactive adapter and fills each row as the adapter emits it on
 * viewBindingSubject. It also rewrites the week label whenever the first or last day of the week
 * changes. Every subscription is tied to the controller's lifecycle, and viewModel.init() runs
 * only after all of them are set up.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showAttentionDialogWithoutCancel
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.TimeSheetListViewModel
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding.view.clicks
import java.util.Date
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class TimeSheetListController : BaseController<TimeSheetListViewModel> {
    override val menuResId = R.menu.support_home

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: TimeSheetListViewModel) : super(viewModel)

    override val layoutResId = R.layout.controller_timesheet_list

    override fun onBindView(view: View) {
        // The adapter takes the list stream and a lifecycle binding and only inflates rows from
        // item_timesheet; row contents are filled in by the viewBindingSubject subscription below,
        // not inside the holder.
        val recyclerAdapter = RxRecyclerViewAdapter(viewModel.timesheetList.asObservable(), bindToLifecycle(),
                { parent: ViewGroup -> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_timesheet, parent, false)) })

        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(activity)
            this.adapter = recyclerAdapter
        }

        recyclerAdapter.viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .subscribe {
                    // Backgrounds alternate by position, so rows 0, 2 and 4 get the primary colour
                    // and rows 1 and 3 get the secondary one.
                    it.viewHolder.itemView.setBackgroundColor(this.getColor(if (it.position.rem(2) == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
                    // Supervisors see the add button and each row's employee name, while other
                    // users see the supervisor's name instead; these screen-level lookups run
                    // again for every bound row.
                    if (viewModel.isSupervisor){
                        view.findViewById<FloatingActionButton>(R.id.addFab).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.nameTitle).text = resources?.getString(R.string.name)
                        it.viewHolder.nameValue.text = it.data.user?.let { user -> "${user.first_name} ${user.last_name}" }
                    }else{
                        view.findViewById<FloatingActionButton>(R.id.addFab).visibility = View.GONE
                        view.findViewById<TextView>(R.id.nameTitle).text = resources?.getString(R.string.supervisor_name)
                        it.viewHolder.nameValue.text = it.data.supervisor?.let { supervisor -> "${supervisor.first_name} ${supervisor.last_name}" }
                    }
                    it.viewHolder.stageValue.text = it.data.stage_value
                    // The icon shows only when the day list is non-empty and every day has
                    // greenCheck true. A null or empty list hides it. For example, three checked
                    // days show the icon, but one unchecked day hides it.
                    val needsApprovalHours = it.data.hoursByDayList?.let { days -> days.isNotEmpty() && days.all { day -> day.greenCheck == true } }
                    it.viewHolder.totalHoursIcon.visibility = if (needsApprovalHours == true) View.VISIBLE else View.GONE
                    it.viewHolder.totalHoursValue.text = it.data.hours?.let { hours -> TimeUtils.convertFloatToHoursAndMinutes(hours) }

                    // Tapping a row opens the detail screen only when the sheet has a non-null id;
                    // otherwise the tap does nothing. The name argument is an empty string unless
                    // both first and last name exist. Supervisor ids are collected from every
                    // sheet in the current list with the same user id, skipping sheets whose
                    // supervisor or supervisor id is null, and the ids are not deduplicated.
                    it.viewHolder.itemView.setOnClickListener { _ ->
                        it.data.id?.let { id ->
                            router.pushController(RouterTransaction.with(TimeSheetController(TimeSheetViewModel.create(id,
                                    if (it.data.user?.first_name != null && it.data.user?.last_name != null) "${it.data.user!!.first_name} ${it.data.user!!.last_name}" else "",
                                    it.data.user?.id,
                                    it.data.user?.employee_id?.toString(),
                                    (viewModel.timesheetList.value.mapNotNull { sheet ->
                                        if (sheet.user?.id == it.data.user?.id && sheet.supervisor != null && sheet.supervisor!!.id != null) sheet else null
                                    }).map { sheet -> sheet.supervisor!!.id!! }.toMutableList(),
                                    viewModel.getTimesheetState(it.data),
                                    viewModel.getTimeSheetPeriodString(it.data),
                                    viewModel.firstDayOfWeek.value.time,
                                    viewModel.lastDayOfWeek.value.time,
                                    it.data.stage_value ?: "")))
                                    .pushChangeHandler(HorizontalChangeHandler())
                                    .popChangeHandler(HorizontalChangeHandler()))
                        }
                    }
                }

        // The arrow buttons only ask the view model to move the week; the label itself is updated
        // by the combined date stream further down.
        view.findViewById<ImageView>(R.id.previousWeekBtn)
                .clicks()
                .bindToLifecycle(this)
                .subscribe {
                    viewModel.previousWeek()
                }

        view.findViewById<ImageView>(R.id.nextWeekBtn)
                .clicks()
                .bindToLifecycle(this)
                .subscribe {
                    viewModel.nextWeek()
                }

        // This subscription is bound to the lifecycle, like the click streams.
        Observable.combineLatest(
                viewModel.firstDayOfWeek.asObservable(),
                viewModel.lastDayOfWeek.asObservable(),
                CombinePair<Date, Date>()
        )
                .filter { it.first != null }
                .filter { it.second != null }
                .observeOn(AndroidSchedulers.mainThread())
                .onError { }
                .bindToLifecycle(this)
                .subscribe {
                    // This fires once both dates have emitted and again whenever either one
                    // changes. Null pairs are filtered out upstream, so the non-null assertions
                    // here hold.
                    view.findViewById<EditText>(R.id.currentWeek).setText("${DateOnlyDate.format2(it.first!!.time)} - ${DateOnlyDate.format2(it.second!!.time)}")
                }

        // Connectivity is checked only once, when the view is bound. The dialog cannot be
        // cancelled, and its action leaves the screen through router.handleBack.
        if (!viewModel.hasInternetConnection()) {
            showAttentionDialogWithoutCancel(R.string.network_error) {
                router.handleBack()
            }
        }

        view.findViewById<FloatingActionButton>(R.id.addFab)
                .clicks()
                .bindToLifecycle(this)
                .subscribe {
                    // A new sheet starts with no id, name, user or supervisors, in the CREATE
                    // state, with stage "Open". Its period string is read from the week label's
                    // current text. Unlike row taps, no change handlers are set on this
                    // transaction.
                    router.pushController(RouterTransaction.with(TimeSheetController(TimeSheetViewModel.create(null,
                            null,
                            null,
                            null,
                            null,
                            TimeSheetViewModel.Companion.TIMESHEET_STATE.CREATE,
                            (view.findViewById<EditText>(R.id.currentWeek).text.toString()),
                            viewModel.firstDayOfWeek.value.time,
                            viewModel.lastDayOfWeek.value.time,
                            "Open"))))
                }

        // This runs last in onBindView, after every stream above has been subscribed.
        viewModel.init()
    }

    /**
     * Holds the four row views. Each lookup is asserted non-null, so a row layout missing any of
     * these ids throws when the holder is created.
     */
    class ViewHolder(view: View) : RxViewHolder(view) {
        val nameValue = view.findViewById<TextView>(R.id.nameValue)!!
        val stageValue = view.findViewById<TextView>(R.id.stageValue)!!
        val totalHoursIcon = view.findViewById<ImageView>(R.id.totalHoursIcon)!!
        val totalHoursValue = view.findViewById<TextView>(R.id.totalHoursValue)!!
    }
}
