/*
 * Shows a searchable list of toolbox topics. Tapping a row builds a talk view model from the list
 * view model's database metadata, account manager, topic id and project id, then pushes the talk
 * screen with horizontal slide transitions.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.ToolboxTopic
import com.elrilix.whitelabel.viewmodel.SearchableListViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTalkViewModel
import com.elrilix.whitelabel.viewmodel.ToolboxTopicListViewModel

class ToolboxTopicListController : SearchableListController<ToolboxTopic, ToolboxTopicListViewModel> {
    constructor(viewModel: ToolboxTopicListViewModel) : super(viewModel)
    constructor(bundle: Bundle) : super(bundle)

    /**
     * The base binding runs first. setOnClickListener then replaces any listener left on a
     * recycled row, so a tap always opens the topic the row now shows. Both ids are
     * force-unwrapped, so a topic or project without an id throws on tap.
     */
    override fun bindViewHolder(viewHolder: ViewHolder, data: ToolboxTopic) {
        super.bindViewHolder(viewHolder, data)
        viewHolder.itemView.setOnClickListener {
            val talkViewModel = ToolboxTalkViewModel.create(viewModel.dbMetadata, viewModel.accountManager, data.id!!, viewModel.project.id!!)

            router.pushController(RouterTransaction.with(ToolboxTalkController(talkViewModel))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }
}
