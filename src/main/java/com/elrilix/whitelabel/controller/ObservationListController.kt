/*
 * Shows observations, each paired with a String, in a searchable list and opens the tapped one in
 * its own screen. Rows come from viewHolder, which inflates row_searchable_list_with_detail into
 * an ObservationViewHolder. bindViewHolder lets the base class fill the shared row parts, then
 * adds the performed date, highlighting the current search text when highlightSearch() allows it.
 * It also shows the progress view for observations not yet synchronised. Tapping a row pushes an
 * ObservationController built from that observation's _id and the view model's project id, with
 * horizontal transitions both ways.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.bindView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.viewmodel.ObservationListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

class ObservationListController : SearchableListController<Pair<Observation, String>, ObservationListViewModel> {

    constructor(viewModel: ObservationListViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    /**
     * The casts below rely on viewHolder in this class creating ObservationViewHolder instances.
     */
    override fun bindViewHolder(viewHolder: ViewHolder, data: Pair<Observation, String>) {
        super.bindViewHolder(viewHolder, data)
        val date = data.first.performedDateText
        val search = viewModel.search.value
        // Highlighting needs a non-empty search and a non-null date; otherwise the date is set as
        // is, so a null date leaves the field empty.
        if (highlightSearch() && search.length > 0 && date != null) {
            (viewHolder as ObservationViewHolder).tvDate.text = buildSpannableWithSearch(date, search, highlightColor())
        } else {
            (viewHolder as ObservationViewHolder).tvDate.text = date
        }

        viewHolder.textView.maxLines = 2
        viewHolder.textView.ellipsize = TextUtils.TruncateAt.END

        (viewHolder as ObservationViewHolder).progressView.setVisible(!data.first.synchronised)

        // This runs on every row bind, so focus returns to the search field each time and its
        // click listener is replaced, sending the project id of the row bound last.
        etSearch.requestFocus()
        etSearch.setOnClickListener {
            viewModel.analytics.eventUsedObservationSearch(data.first.project.id.toString())
        }

        // The !! on _id and on the project id throw if either is null when the row is tapped.
        viewHolder.itemView.setOnClickListener {
            router.pushController(
                RouterTransaction.with(
                    ObservationController(
                        ObservationViewModel.create(
                            data.first._id!!,
                            viewModel.project.id!!,
                            null
                        )
                    )
                )
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }
    }

    override fun viewHolder(parent: ViewGroup) = ObservationViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.row_searchable_list_with_detail,
            parent,
            false
        )
    )

    class ObservationViewHolder(view: View) : SearchableListController.ViewHolder(view) {
        val tvDate: TextView by bindView(R.id.tvDate)
        val progressView: View by bindView(R.id.progress)
    }

}
