/*
 * Adapts a Unit callback to the controller's click listener, forwarding each call to onClick.
 */
package com.elrilix.whitelabel.controller.timesheet

@JvmSuppressWildcards
class ProjectNameClickHandlerTwo(private var clickListener: TMTicketsController.ClickListener) : Function1<Unit, Unit> {
    override fun invoke(unit: Unit) {
        clickListener.onClick()
    }
}
