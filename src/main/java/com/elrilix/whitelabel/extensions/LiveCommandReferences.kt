/*
 * A process-wide map from each view to its one command; reads and writes are synchronized on the
 * object because WeakHashMap is not thread-safe.
 */
package com.elrilix.whitelabel.extensions

import android.view.View
import com.elrilix.whitelabel.util.ViewCommand
import java.util.WeakHashMap

/**
 * The command each view currently drives (see setRxCommand). Views are held weakly, so a dropped
 * view takes its entry with it.
 */
object LiveCommandReferences {
    private val commands = WeakHashMap<View, ViewCommand<*>>()

    @Synchronized
    fun command(view: View): ViewCommand<*>? = commands[view]

    @Synchronized
    fun setCommand(view: View, command: ViewCommand<*>?) {
        // Passing null clears the view's entry.
        if (command == null) commands.remove(view) else commands[view] = command
    }
}
