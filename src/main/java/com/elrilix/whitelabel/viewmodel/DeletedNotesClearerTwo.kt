/*
 * Empties the caller's deletedNotes list, shared by reference, once batch put results arrive; the
 * results go uninspected.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Note
import com.pushtorefresh.storio.sqlite.operations.put.PutResults

internal class DeletedNotesClearerTwo(private val deletedNotes: MutableList<Note>) : (PutResults<Note>) -> Unit {
    override fun invoke(results: PutResults<Note>) {
        deletedNotes.clear()
    }
}
