package com.elrilix.whitelabel.controller

/**
 * Shared no-op consumer used where an event needs a subscriber but no action.
 */
internal object ObservationControllerOnBindView36 : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
    }
}
