/*
 * Wraps the controller's top header count as a no-argument function that returns an Int.
 */
package com.elrilix.whitelabel.controller

internal class CalculateTopHeadersCountFunction(
    private val receiver: ObservationController
) : () -> Int {
    override fun invoke(): Int {
        return receiver.calculateTopHeadersCount()
    }
}
