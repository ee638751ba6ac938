/*
 * onFinish carries no result, so success and failure look the same.
 */
package com.elrilix.whitelabel.synchelper.validator.queue

/**
 * Told when the command taken from the queue has finished, so the next one can run.
 */
interface CommandCallback {
    fun onFinish()
}
