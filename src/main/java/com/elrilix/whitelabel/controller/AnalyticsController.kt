/*
 * Shows a chart-type spinner and a grid of circular progress items, both driven by
 * AnalyticsViewModel. Spinner picks flow into viewModel.selectedChartType, while the view model's
 * analyticsItems stream feeds an RxRecyclerViewAdapter. Each row the adapter binds is pushed
 * through viewBindingSubject, where this controller fills in the progress bar and the two text
 * views. Both subscriptions are tied to the controller lifecycle.
 */
package com.elrilix.whitelabel.controller

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel
import com.elrilix.whitelabel.viewmodel.AnalyticsViewModel.ChartType
import com.elrilix.whitelabel.widget.CircularProgressBar
import com.jakewharton.rxbinding.widget.RxAdapterView

class AnalyticsController : BaseController<AnalyticsViewModel>
{
	override val layoutResId: Int = R.layout.controller_analytics
	override val menuResId: Int = R.menu.support_home


	constructor(bundle: Bundle) : super(bundle)

	constructor(viewModel: AnalyticsViewModel) : super(viewModel)



	override fun onBindView(view: View)
	{
		super.onBindView(view)

		val spinner :Spinner = view.findViewById(R.id.spnChart)
		spinner.adapter = ArrayAdapter<ChartType>(activity!!,
				R.layout.support_simple_spinner_dropdown_item,android.R.id.text1,
						viewModel.chartTypes)

		// skip(1) drops the selection event RxBinding emits on subscription, so only later picks
		// reach selectedChartType; the pick is read back from the spinner's selectedItem.
		RxAdapterView.itemSelections(view.findViewById<Spinner>(R.id.spnChart))
				.skip(1)
				.map { view.findViewById<Spinner>(R.id.spnChart).selectedItem as ChartType }
				.bindToLifecycle(this)
				.bindTo(viewModel.selectedChartType)

		// -1 when the selected chart type is not in the list
		var selectedIndex = -1
		for (i in viewModel.chartTypes.indices)
		{
			// Identity comparison (===): the current value must be the same instance held in
			// chartTypes, so an equal but separate object does not match.
			if (viewModel.chartTypes[i] === viewModel.selectedChartType.value) {
				selectedIndex = i
				break
			}
		}
		view.findViewById<Spinner>(R.id.spnChart).setSelection(selectedIndex)

		val recyclerAdapter = RxRecyclerViewAdapter(viewModel.analyticsItems.asObservable(),
				bindToLifecycle(),
				{ parent: ViewGroup ->
					ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_analytics, parent, false))
				}
		)

		view.findViewById<RecyclerView>(R.id.recyclerView).apply {
			var spanCount = 2
			// Portrait gives 2 columns; landscape, or any other non-portrait orientation, gives 3.
			if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
			{
				spanCount = 3
			}

			setHasFixedSize(false)

			layoutManager = GridLayoutManager(activity, spanCount)

			adapter = recyclerAdapter
		}

		// Emits once per bound row, where data.viewHolder is that row's ViewHolder and data.data
		// its analytics item, whose percent and texts are copied into the views.
		recyclerAdapter.viewBindingSubject.asObservable()
						.bindToLifecycle(this)
						.subscribe { data ->
							val pb = data.viewHolder.progressBar
							val progress = data.data.circlePercent

							pb.setProgress(progress)
							data.viewHolder.tvCenter.text = data.data.circleText
							data.viewHolder.tvFooter.text = data.data.footerText
		}

	}



	/**
	 * Looks up its three views once at construction; the !! makes a row layout lacking any of
	 * these ids fail as soon as it is inflated.
	 */
	class ViewHolder(view: View) : RxViewHolder(view)
	{
		val progressBar = view.findViewById<CircularProgressBar>(R.id.progressBar)!!
		val tvCenter = view.findViewById<TextView>(R.id.tvCenter)!!
		val tvFooter = view.findViewById<TextView>(R.id.tvFooter)!!
	}


}
