/*
 * Predicate that is true when the note list holds at least one note.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ObservationNote

private object NonEmptyListCheck : (List<ObservationNote>) -> Boolean {
    override fun invoke(notes: List<ObservationNote>): Boolean = !notes.isEmpty()

}
