/*
 * Error handler that only prints the throwable's stack trace to standard error.
 */
package com.elrilix.whitelabel.viewmodel

private object DeletedNotesErrorPrinter : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        error.printStackTrace()
    }
}
