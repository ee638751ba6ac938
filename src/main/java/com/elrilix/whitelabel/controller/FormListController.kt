/*
 * Lists forms using SearchableListController's search behavior and opens a form when a row is
 * tapped. Each bound row gets a click listener that builds a FormViewModel from the list's db
 * metadata, its account manager, the tapped form's id and the project id. It then pushes a
 * FormController with horizontal transitions for both push and pop.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.viewmodel.FormListViewModel
import com.elrilix.whitelabel.viewmodel.FormViewModel

class FormListController: SearchableListController<Form, FormListViewModel> {

    constructor(args: Bundle): super(args)

    constructor(viewModel: FormListViewModel): super(viewModel)

    override fun bindViewHolder(viewHolder: ViewHolder, data: Form) {
        super.bindViewHolder(viewHolder, data)
        // The listener is replaced on every bind, so a reused row opens the form it currently
        // shows.
        viewHolder.itemView.setOnClickListener {
            router.pushController(RouterTransaction.with(FormController(
                    FormViewModel.create(
                            viewModel.dbMetadata,
                            viewModel.accountManager,
                            data.id!!,
                            viewModel.project.id!!)))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()));
        }
    }
}
