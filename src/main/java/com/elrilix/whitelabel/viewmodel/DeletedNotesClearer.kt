/*
 * Success handler for a StorIO put that ignores the results and empties, in place, the note list
 * held in the shared ObjectRef, so every holder of that Ref sees it cleared.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.ObservationNote
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import kotlin.jvm.internal.Ref

private class DeletedNotesClearer(val deletedNotes: Ref.ObjectRef<MutableList<ObservationNote>>) : (PutResults<ObservationNote>) -> Unit {
    override fun invoke(results: PutResults<ObservationNote>) {
        deletedNotes.element.clear()

    }
}
