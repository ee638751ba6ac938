/*
 * Shows a searchable list of categories in which each bound row logs search analytics and, when
 * tapped, opens an observation screen. That screen is built from the list view model's database,
 * metadata and project, and it slides in and out horizontally.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.viewmodel.CategoryListViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

class CategoryListController: SearchableListController<Category, CategoryListViewModel> {

    constructor(viewModel: CategoryListViewModel): super(viewModel)

    constructor(bundle: Bundle): super(bundle)

    override fun bindViewHolder(viewHolder: SearchableListController.ViewHolder, data: Category) {
        super.bindViewHolder(viewHolder, data)

        // This runs on every row bind, so the search field's listener is replaced each time and
        // the logged id comes from the most recently bound category.
        etSearch.requestFocus()
        etSearch.setOnClickListener {
            viewModel.analytics.eventUsedObservationCategorySearch(data.id.toString())
        }

        viewHolder.itemView.setOnClickListener {
            // The tapped row's category is not handed to the new view model; only the shared
            // database, metadata and project are.
            val vm = ObservationViewModel.create(viewModel.db, viewModel.dbMetadata, viewModel.project)
            val controller = ObservationController(vm)
            router.pushController(
                    RouterTransaction.with(controller)
                            .pushChangeHandler(HorizontalChangeHandler())
                            .popChangeHandler(HorizontalChangeHandler())
            )
        }
    }
}
