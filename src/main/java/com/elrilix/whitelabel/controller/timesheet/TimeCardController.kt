/*
 * Shows a grid menu of time-card sections and opens the matching screen when a cell is tapped.
 * onBindView builds an adapter over the view model's item list and attaches it to a grid
 * RecyclerView. It then subscribes to the adapter's binding events to fill each cell. The
 * timesheets cell shows the view model's timesheetsCount, and a second subscription redraws the
 * grid whenever that count emits.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.viewmodel.DailyReportsViewModel
import com.elrilix.whitelabel.viewmodel.MyTimeCardViewModel
import com.elrilix.whitelabel.viewmodel.TMTicketsViewModel
import com.elrilix.whitelabel.viewmodel.TimeCardItemViewModel
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel
import com.elrilix.whitelabel.viewmodel.TimeSheetListViewModel

import rx.Observable

class TimeCardController : BaseController<TimeCardViewModel> {
  override val layoutResId = R.layout.controller_timecard
  override val menuResId = R.menu.timecard_menu

  constructor(bundle: Bundle)
    : super(bundle)
  constructor(viewModel: TimeCardViewModel)
    : super(viewModel)

  override fun onBindView(view: View) {

    // Observable.just emits the item list once, so later changes reach the cells only through
    // onDataChanged below. Rows are inflated with attachToRoot false because the RecyclerView
    // attaches them itself.
    val recyclerAdapter = RxRecyclerViewAdapter<ViewHolder, TimeCardItemViewModel>(
        Observable.just(viewModel.timecardItems),
        bindToLifecycle(),
        { ViewHolder(LayoutInflater.from(it.context).inflate(R.layout.row_timecard_menu_item, it, false)) })

    view.findViewById<RecyclerView>(R.id.recyclerView).apply {
      setHasFixedSize(true)
      // Two columns in portrait, three otherwise
      layoutManager = GridLayoutManager(activity, if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 2 else 3)
      adapter = recyclerAdapter
    }

    // Each emission pairs a view holder with its item. Holders are reused, so both extra text
    // views are set to VISIBLE or GONE on every bind; otherwise a reused cell could keep the
    // previous item's text.
    recyclerAdapter.viewBindingSubject.asObservable()
        .bindToLifecycle(this)
        .subscribe { viewBinding ->
          viewBinding.viewHolder.textView.text = resources?.getString(viewBinding.data.title)
          viewBinding.viewHolder.imageView.setImageResource(viewBinding.data.image)

          if (viewBinding.data == TimeCardItemViewModel.TIMESHEETS) {
            viewBinding.viewHolder.additionalTextView.visibility = View.VISIBLE
            // Reads the count at bind time, so a count of 4 shows "4" until the next emission
            // triggers a rebind.
            viewBinding.viewHolder.additionalTextView.text = viewModel.timesheetsCount.value.toString()
          } else {
            viewBinding.viewHolder.additionalTextView.visibility = View.GONE
          }

          if (viewBinding.data == TimeCardItemViewModel.MY_TIMECARD) {
            viewBinding.viewHolder.additionalTextView2.visibility = View.VISIBLE
            viewBinding.viewHolder.additionalTextView2.text = viewModel.myTimeCardStatus
          } else {
            viewBinding.viewHolder.additionalTextView2.visibility = View.GONE
          }

          // The listener is replaced on every bind, so a reused cell opens the screen for its
          // current item.
          viewBinding.viewHolder.itemView.setOnClickListener {
            // Each tap builds a new destination controller with a fresh view model, with
            // horizontal slides for push and pop.
            router.pushController(RouterTransaction.with(when(viewBinding.data){
              TimeCardItemViewModel.MY_TIMECARD -> MyTimeCardController(MyTimeCardViewModel.create())
              TimeCardItemViewModel.TIMESHEETS -> TimeSheetListController(TimeSheetListViewModel.create())
              TimeCardItemViewModel.DAILY_REPORTS -> DailyReportsController(DailyReportsViewModel.create())
              TimeCardItemViewModel.T_AND_M_TICKETS -> TMTicketsController(TMTicketsViewModel.create())
            })
              .pushChangeHandler(HorizontalChangeHandler())
              .popChangeHandler(HorizontalChangeHandler()))

          }
        }

    // Any emission of the count rebinds every cell, which refreshes the timesheets label.
    viewModel.timesheetsCount.asObservable()
        .bindToLifecycle(this)
        .subscribe { recyclerAdapter.onDataChanged() }

  }


  /**
   * The `!!` calls throw when the holder is built if the row layout lacks one of these ids.
   */
  class ViewHolder(view: View) : RxViewHolder(view) {
    val imageView = view.findViewById<ImageView>(R.id.imageView)!!
    val textView = view.findViewById<TextView>(R.id.textView)!!
    val additionalTextView = view.findViewById<TextView>(R.id.additionalTextView)!!
    val additionalTextView2 = view.findViewById<TextView>(R.id.additionalTextView2)!!
  }
}
