/*
 * A Boolean callback that ignores its argument, for places that require a listener.
 */
package com.elrilix.whitelabel.controller

object NoOpBooleanConsumer : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {

    }
}
