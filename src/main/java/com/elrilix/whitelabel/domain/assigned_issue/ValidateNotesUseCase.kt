/*
 * Reconciles stored notes with the in-memory list for one answer. Stored notes missing from the
 * list are soft-deleted, new ones are tagged with the answer, and both groups are written back.
 * Notes present in both lists stay untouched.
 */
package com.elrilix.whitelabel.domain.assigned_issue

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Note
import rx.lang.kotlin.onError

class ValidateNotesUseCase(
    val answer: Answer,
    private val dbItems: List<Note>,
    val notes: List<Note>,
    private val isSubmitForApproval: Boolean,
    var dbMetadata: DbMetadataHelper
) : BaseUseCaseWithResult<List<Note>>() {
    override fun run(): List<Note> {
        // Membership is decided by Note's equality through contains, so that equality decides
        // which notes count as removed.
        val noteToDelete = dbItems.filterNot { dbItem ->
            notes.contains(dbItem)
        }
        noteToDelete.onEach {
            it.isDeleted = true
            it.answerId = answer._id
            it.dirtyAt = System.currentTimeMillis()
        }
        // The empty onError handler drops a failed write instead of passing it to the caller.
        dbMetadata.putListAsObservable(noteToDelete).onError { }.subscribe { }
        val notesToAdd = notes.filterNot { dbItems.contains(it) }.onEach {
            it.isVisible = isSubmitForApproval
            it.answerId = answer._id
            it.dirtyAt = System.currentTimeMillis()
        }
        dbMetadata.putListAsObservable(notesToAdd).onError { }.subscribe { }
        return notes
    }
}
