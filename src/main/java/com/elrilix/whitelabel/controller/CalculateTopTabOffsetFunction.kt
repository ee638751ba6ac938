/*
 * Exposes the controller's top tab offset as a no-argument Int function, asking the controller on
 * each call.
 */
package com.elrilix.whitelabel.controller

internal class CalculateTopTabOffsetFunction(
    private val receiver: ObservationController
) : () -> Int {
    override fun invoke(): Int {
        return receiver.calculateTopTabOffset()
    }
}
