/*
 * Shows the tickets-done screen in the Conductor navigation stack: each ticket number the view
 * model emits is handed to a binder built on the view, and the done button replaces this screen
 * with a time card screen backed by a fresh view model.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.viewmodel.TMTicketsDoneViewModel
import com.elrilix.whitelabel.viewmodel.TimeCardViewModel

class TMTicketsDoneController : BaseController<TMTicketsDoneViewModel> {
    override val menuResId: Int
        get() = R.menu.support_home
    override val layoutResId = R.layout.controller_tm_tickets_done

    /**
     * Conductor uses a Bundle constructor to recreate controllers from saved state.
     */
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: TMTicketsDoneViewModel) : super(viewModel)

    override fun onBindView(view: View) {

        viewModel.number.asObservable().subscribe(TicketNumberBinder(view))

        view.findViewById<Button>(R.id.done).setOnClickListener {
            val controller = TimeCardController(TimeCardViewModel.create())
            // Replacing the top controller instead of pushing means pressing back does not return
            // to this screen.
            router.replaceTopController(RouterTransaction.with(controller)
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }
}
