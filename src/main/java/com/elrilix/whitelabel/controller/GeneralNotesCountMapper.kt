/*
 * Sits between the notes stream and the badge updater; an empty list gives zero.
 */
package com.elrilix.whitelabel.controller

import com.elrilix.whitelabel.model.ObservationNote

/**
 * Maps the notes list to its size for the tab badge.
 */
internal object GeneralNotesCountMapper : (List<ObservationNote>) -> Int {
    override fun invoke(notes: List<ObservationNote>): Int = notes.size
}
