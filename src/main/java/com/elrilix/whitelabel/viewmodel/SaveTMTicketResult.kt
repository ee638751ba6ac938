/*
 * Receives the ticket-save result and hands it back to TMTicketsViewModel.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.domain.timesheet.time_and_material.TMTicket

/**
 * Once the ticket is stored, keeps its number for the done screen and posts its rows; a failed
 * post lets the user press save again.
 */
class SaveTMTicketResult(private val viewModel: TMTicketsViewModel) : OnUseCaseResult<TMTicket?> {
    override fun onFinished(output: TMTicket?) {
        val ticketId = output?.id
        // A null ticket and a ticket without an id are treated alike: nothing is posted.
        if (ticketId == null) {
            viewModel.enableToSave.value = true
            return
        }
        // A null number shows as empty text.
        viewModel.tmTicketNumber.value = output.number ?: ""
        viewModel.postTMValues(ticketId)
    }
}
