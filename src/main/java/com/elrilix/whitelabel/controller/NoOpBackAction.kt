/*
 * Passed to showValidationErrorOr by ObservationController.handleBack, where only the error dialog
 * matters.
 */
package com.elrilix.whitelabel.controller

/**
 * Shared no-op back handler; invoking it has no effect, so callers wanting back behavior must
 * supply their own.
 */
internal object NoOpBackAction : () -> Unit {
    override fun invoke() {
    }
}
