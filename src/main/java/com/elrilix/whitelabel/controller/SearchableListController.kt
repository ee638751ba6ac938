/*
 * Shows a list that the user can filter by typing, with matches of the typed text marked in each
 * row. Each text change in the search field is pushed into the view model's `search` value. The
 * same changes also decide whether the clear button is shown. `bindViewHolder` reads that value,
 * so rows are redrawn with or without highlighting. Subclasses can swap the row layout and view
 * holder, and add extra bindings after calling `super`.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.SearchableListViewModel
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import conductor.butterknife.bindView as bindControllerView

open class SearchableListController<DataType, ViewModel: SearchableListViewModel<DataType>> : FilterableListController<DataType, ViewModel, SearchableListController.ViewHolder> {
    override val layoutResId: Int get() = R.layout.controller_searchable_list
    override val menuResId: Int get() = R.menu.support_home
    val etSearch by bindControllerView<EditText>(com.elrilix.completecare.R.id.etSearch)
    val btnClear by bindControllerView<ImageButton>(com.elrilix.completecare.R.id.btnClear)

    constructor(viewModel: ViewModel): super(viewModel)

    constructor(bundle: Bundle): super(bundle)

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Every edit is sent as a plain `String` into `viewModel.search` for as long as the
        // controller's lifecycle binding lets it through.
        RxTextView.textChanges(etSearch)
                .map { it.toString() }
                .bindToLifecycle(this)
                .bindTo(viewModel.search)

        RxTextView.textChanges(etSearch)
                .bindToLifecycle(this)
                .map { it.toString() }
                .subscribe {
                    // The button is hidden only when both the field and the model's search are
                    // empty. For example, typing "a" shows it, and deleting back to "" hides it
                    // again.
                    btnClear.visibility = if (it.isEmpty() && viewModel.search.value.isEmpty()) View.GONE else View.VISIBLE
                }

        RxView.clicks(btnClear)
                .map(VoidToUnit)
                .bindToLifecycle(this)
                .subscribe {
                    // The model is reset before the field. `setText("")` then sends "" through
                    // both text streams above, which also hides the clear button.
                    viewModel.search.value = ""
                    etSearch.setText("")
                    etSearch.hideKeyboard()
                    etSearch.clearFocus()

                    // All rows are rebound so highlight spans from the old search are dropped, and
                    // the list goes back to the top.
                    recyclerView.adapter!!.notifyDataSetChanged()
                    recyclerView.smoothScrollToPosition(0)
                }

        etSearch.hint = viewModel.searchPlaceholder
    }

    override fun viewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_searchable_list, parent, false)

        return ViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: ViewHolder, data: DataType) {
        val str = viewModel.dataToString(data)
        val search = viewModel.search.value

        // Highlighting needs `highlightSearch()` to be true and a non-empty search. Otherwise the
        // row shows the plain `dataToString` result.
        if (highlightSearch() && search.isNotEmpty()) {
            val color = highlightColor()
            viewHolder.textView.text = buildSpannableWithSearch(str, search, color)
        } else {
            viewHolder.textView.text = str
        }
    }

    /**
     * Subclasses may override this to return false, so rows always show plain text.
     */
    override fun highlightSearch() = true

    /**
     * Left open so subclasses can add views, as the toolbox talk rows do with a date and a
     * progress indicator.
     */
    open class ViewHolder(view: View): RxViewHolder(view) {
        val textView by bindView<TextView>(com.elrilix.completecare.R.id.textView)
    }
}
