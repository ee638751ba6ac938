/*
 * Base for list screens that show a view model's observable list through a diffing Rx adapter.
 * onBindView connects the adapter to the list stream for the view's lifetime and listens for
 * per-row bind events. For each event it paints an alternating background and then calls the
 * subclass's bindViewHolder. Subclasses supply the view holder factory and the row binding and may
 * wrap the adapter through createAdapter. buildSpannableWithSearch and highlightColor support
 * highlighting search matches.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.Controller
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FilterableListViewModel
import conductor.butterknife.bindView
import rx.Observable

abstract class FilterableListController<ListType, ViewModelType: FilterableListViewModel<ListType>, ViewHolder: RxViewHolder>: BaseController<ViewModelType> {

    val recyclerView: RecyclerView by bindView(com.elrilix.completecare.R.id.recyclerView)

    init {
        addLifecycleListener(object : Controller.LifecycleListener() {
            // Detach the adapter before the view goes away
            override fun preDestroyView(controller: Controller, view: View) {
                // Clearing the adapter lets the RecyclerView let go of its view holders before the
                // view is torn down.
                recyclerView.adapter = null
            }
        })
    }

    open fun highlightSearch(): Boolean = false

    abstract fun viewHolder(parent: ViewGroup): ViewHolder

    abstract fun bindViewHolder(viewHolder: ViewHolder, data: ListType)

    constructor(bundle: Bundle): super(bundle)

    constructor(viewModel: ViewModelType): super(viewModel)

    override fun onBindView(view: View) {
        super.onBindView(view)
        // Set the adapter
        val adapter = ColorChangingRxDiffRecyclerViewAdapter(
                viewModel.listData, this.bindToLifecycle(), {this.viewHolder(it)}
        )

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = createAdapter(adapter)
        adapter.viewBindingSubject.asObservable().bindToLifecycle(this).subscribe {
            // The parity of the position picks the color, so rows 0, 2, 4 get the primary
            // background and rows 1, 3 get the secondary one.
            val color = if (it.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground
            it.viewHolder.itemView.setBackgroundColor(getColor(color))

            // The background is set before the subclass binds, so a subclass can still override
            // it.
            bindViewHolder(it.viewHolder, it.data)
        }
    }

    open fun createAdapter(dataAdapter: RxDiffRecyclerViewAdapter<ViewHolder, ListType>):
            RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // By default the data adapter itself is returned, cast to the untyped adapter type.
        return dataAdapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
     }


    protected fun buildSpannableWithSearch(text: String, search: String, highlightColor: Int): SpannableStringBuilder {
        val sb = SpannableStringBuilder(text)

        // Matching ignores case and does not overlap. For text "Banana" and search "an", a match
        // at 1 spans [1,3), the next search from 3 finds [3,5), and the search from 5 returns -1.
        var index = text.indexOf(search, ignoreCase = true)
        while(index >= 0) {
            sb.setSpan(
                    BackgroundColorSpan(highlightColor),
                    index,
                    index + search.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            index = text.indexOf(search, index + search.length, ignoreCase = true)
        }
        return sb
    }

    /**
     * The color is capital_secondary with its alpha set to 255 * 0.2, giving 51. It needs the
     * controller to have resources, or the non-null assertion throws.
     */
    open fun highlightColor(): Int =
        ColorUtils.setAlphaComponent(
            resources!!.getColor(R.color.capital_secondary),
            (255 * .2).toInt()
        )

    /**
     * Between emissions need to hint to DiffUtil that anything on an odd row has changed.
     * Calling areContentsTheSame forces the REcyclerViewAdapter to rebind even if the other data
     * stayed the same
     */
    inner class ColorChangingRxDiffRecyclerViewAdapter(
            data: Observable<List<ListType>>,
            lifecycleTransformer: Observable.Transformer<List<ListType>, List<ListType>>,
            viewHolderFactory: (ViewGroup) -> ViewHolder
    ): RxDiffRecyclerViewAdapter<ViewHolder, ListType>(data, lifecycleTransformer, viewHolderFactory) {
        override fun areItemsTheSame(oldItem: ListType?, newItem: ListType?, oldPosition: Int, newPosition: Int): Boolean {
            // Rows are matched by equality alone, whatever their positions.
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: ListType?, newItem: ListType?, oldPosition: Int, newPosition: Int): Boolean {
            // Contents count as unchanged only when the items are equal and both positions have
            // the same parity. An equal item moving from row 2 to row 3 is reported as changed, so
            // it is rebound and repainted.
            return (oldItem?.equals(newItem) ?: false) && (oldPosition % 2) == (newPosition % 2)
        }
    }
}
