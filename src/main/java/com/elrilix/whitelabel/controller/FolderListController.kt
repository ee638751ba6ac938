/*
 * Lists file-cabinet folders, using the row binding of SearchableListController. Tapping a folder
 * logs analytics and pushes a FolderFileListController. That controller's view model is built from
 * this view model's externalProjectId plus the folder's id and name.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Folder
import com.elrilix.whitelabel.viewmodel.FileCabinetFileListViewModel
import com.elrilix.whitelabel.viewmodel.FileCabinetFolderListViewModel

/**
 * Controller for navigating between folders
 */
class FolderListController : SearchableListController<Folder, FileCabinetFolderListViewModel> {
    constructor(viewModel: FileCabinetFolderListViewModel): super(viewModel)
    constructor(bundle: Bundle): super(bundle)

    override fun bindViewHolder(viewHolder: ViewHolder, data: Folder) {
        super.bindViewHolder(viewHolder, data)
        viewHolder.itemView.setOnClickListener {
            viewModel.analytics.eventTapFileCabinetFolderSelected()
            // The same horizontal change handler is used for push and pop, so going back slides
            // the opposite way.
            router.pushController(RouterTransaction.with(FolderFileListController(FileCabinetFileListViewModel.create(viewModel.externalProjectId, data.getId(), data.name)))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }
}
