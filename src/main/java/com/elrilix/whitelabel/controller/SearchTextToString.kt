/*
 * Maps each text-change CharSequence to its String form, using one shared instance.
 */
package com.elrilix.whitelabel.controller

/**
 * Copies text-change events into an immutable String.
 */
internal object SearchTextToString : (CharSequence) -> String {
    override fun invoke(sequence: CharSequence): String {
        return sequence.toString()
    }
}
