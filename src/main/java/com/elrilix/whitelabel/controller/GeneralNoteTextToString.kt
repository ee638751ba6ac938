/*
 * Used as the map step on the general note field's text changes in ObservationController.
 */
package com.elrilix.whitelabel.controller

/**
 * Copies text-change events into an immutable String.
 */
internal object GeneralNoteTextToString : (CharSequence) -> String {
    override fun invoke(sequence: CharSequence): String = sequence.toString()
}
