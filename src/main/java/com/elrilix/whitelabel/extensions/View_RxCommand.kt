/*
 * Binds a ViewCommand to a view's clicks: each click calls execute with the view, the view is
 * disabled while executing emits true, and LiveCommandReferences keeps the view's current command
 * so the next call completes it first.
 */
package com.elrilix.whitelabel.extensions

import android.view.View
import com.bluelinelabs.conductor.rxlifecycle.RxRestoreViewOnCreateController
import com.elrilix.whitelabel.util.ViewCommand
import com.elrilix.whitelabel.util.bindToLifecycle
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView

/**
 * Assigning this property always passes no controller.
 */
private var View.rxCommand: ViewCommand<*>?
    get() = LiveCommandReferences.command(this)
    set(value) = setRxCommand(null, value)

fun View.setRxCommand(controller: RxRestoreViewOnCreateController?, command: ViewCommand<*>?) {
    //detach from old command
    rxCommand?.complete()
    //return if removing command in null
    if (command == null) {
        // Stores null, so a later call finds nothing to complete.
        LiveCommandReferences.setCommand(this, command)
        return
    }
    //start new subscription
    var obs = RxView.clicks(this).map(VoidToUnit)
    if (controller != null) {
        obs = obs.bindToLifecycle(controller)
    }
    //disable the view while the command is executing
    command.executing
        .doOnNext { enabled ->
            isEnabled = !enabled
        }
        .subscribe()
    obs
        .doOnTerminate {
            // Runs when the click stream completes or errors, such as when the lifecycle binding
            // ends it.
            rxCommand = null
        }.subscribe {
            command.execute(this)
        }
    LiveCommandReferences.setCommand(this, command)
}
