/*
 * postTMTicket sends one ticket, and the callback's type is T?, so the caller must handle a
 * missing ticket.
 */
package com.elrilix.whitelabel.domain.timesheet.time_and_material

import com.elrilix.whitelabel.domain.base.OnUseCaseResult

/**
 * Contract for sending a T&M ticket; the result is the ticket the server returns.
 */
interface TMUseCaseWithResultCallback<T> {

    fun postTMTicket(tmTicket: TMTicket, callback: OnUseCaseResult<T?>)

}
