/*
 * Shows a searchable list of Project items and opens a ProjectController for the tapped item. Each
 * row is first bound by the parent list controller, and then gets a click listener.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.viewmodel.ProjectListViewModel
import com.elrilix.whitelabel.viewmodel.ProjectViewModel

class ProjectListController : SearchableListController<Project, ProjectListViewModel> {

    constructor(viewModel: ProjectListViewModel) : super(viewModel)

    constructor(bundle: Bundle) : super(bundle)

    override fun bindViewHolder(viewHolder: ViewHolder, data: Project) {
        super.bindViewHolder(viewHolder, data)
        // Tapping a row pushes a ProjectController built from that row's Project. The same
        // horizontal change handler animates both the push and the later pop.
        viewHolder.itemView.setOnClickListener {
            router.pushController(
                RouterTransaction.with(ProjectController(ProjectViewModel.create(data)))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler())
            )
        }
    }
}
