/*
 * Lists toolbox talks, one per topic/talk pair, using the searchable list. Each row adds a
 * creation date, which is highlighted along with the main text, and a progress indicator while the
 * talk is unsynchronised. Tapping a row opens that talk in a `ToolboxTalkController`, built from
 * the project, topic and talk ids.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.bindView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.viewmodel.ToolboxTalkListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicTalkPair

class ToolboxTalkListController: SearchableListController<ToolboxTopicTalkPair, ToolboxTalkListViewModel> {
    constructor(viewModel: ToolboxTalkListViewModel): super(viewModel)
    constructor(bundle: Bundle): super(bundle)

    /**
     * Returns a `TalkViewHolder`. The casts in `bindViewHolder` depend on every holder coming from
     * here.
     */
    override fun viewHolder(parent: ViewGroup): TalkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_searchable_list_with_detail_padded, parent, false)
        return TalkViewHolder(view)
    }

    override fun bindViewHolder(viewHolder: SearchableListController.ViewHolder, data: ToolboxTopicTalkPair) {
        // The parent fills the main text from `dataToString`, with its own highlighting.
        super.bindViewHolder(viewHolder, data)

        // The date is the formatted `createdAt`. On the highlight path, a null result from
        // `format` is replaced by "" before the spans are built.
        if (highlightSearch() && viewModel.search.value.isNotEmpty()) {
            (viewHolder as TalkViewHolder).tvDate.text = buildSpannableWithSearch(DateOnlyDate.format(data.talk.createdAt.time) ?: "", viewModel.search.value, highlightColor())
        } else {
            (viewHolder as TalkViewHolder).tvDate.text = DateOnlyDate.format(data.talk.createdAt.time)
        }

        (viewHolder as TalkViewHolder).progressView.setVisible(! data.talk.synchronised)

        // The listener is replaced on every bind, so a recycled row always opens the pair it
        // currently shows.
        viewHolder.itemView.setOnClickListener {
            // All three ids are asserted non-null with `!!` when the row is tapped.
            val talkViewModel = ToolboxTalkViewModel.create(viewModel.project.id!!, data.topic.id!!, data.talk._id!!)
            router.pushController(RouterTransaction.with(ToolboxTalkController(talkViewModel))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }

    /**
     * Adds the date text and the progress view to the parent's `textView`.
     */
    class TalkViewHolder(view: View): SearchableListController.ViewHolder(view) {
        val tvDate by bindView<TextView>(R.id.tvDate)
        val progressView by bindView<View>(R.id.progress)
    }
}
