/*
 * One instance serves every subscriber, and it keeps no state between calls.
 */
package com.elrilix.whitelabel.controller

/**
 * Shared no-op consumer used where an event needs a subscriber but no action.
 */
internal object NoOpUnitConsumer : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
    }
}
