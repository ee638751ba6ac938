/*
 * Reconciles a talk's notes with what the database holds. Notes from dbNotes missing from
 * actualNotes are saved as deleted, and new notes are saved linked to the talk. Both saves are
 * fire-and-forget subscriptions whose errors are only printed.
 */
package com.elrilix.whitelabel.domain.toolbox_talk

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import rx.lang.kotlin.onError

class MarkCreatedDeletedToolboxNoteUseCase
 constructor(val talk: ToolboxTalk,
             val actualNotes: List<ToolboxNote>,
             val dbNotes: List<ToolboxNote>,      // what is actually in the DB
             val isSubmitForApproval: Boolean,   // whether or not notes should be immediately visible
             val dbMetadata: DbMetadataHelper) : BaseUseCase() {

 override fun run() {
  // When submitting for approval, every current note is rewritten; otherwise only the notes
  // SubtractToolboxNotesUseCase returns for actualNotes minus dbNotes count as new.
  val newNotes =
   if (isSubmitForApproval) actualNotes
   else SubtractToolboxNotesUseCase(actualNotes, dbNotes).run()

  SubtractToolboxNotesUseCase(dbNotes, actualNotes).run()
   .map {
    it.isDeleted = true
    it.answerId = talk._id
    it.externalAnswerId = talk.id
    it.dirtyAt = System.currentTimeMillis()
    it
   }.also { updates -> dbMetadata.putListAsObservable(updates).onError { it.printStackTrace() }.subscribe { } }

  newNotes
   .filter { !it.isDeleted && it.text.isNotEmpty() }
   .map {
    it.isVisible = isSubmitForApproval
    it.answerId = talk._id
    it.externalAnswerId = talk.id
    it.dirtyAt = System.currentTimeMillis()
    it
   }.also { newOrUpdated -> dbMetadata.putListAsObservable(newOrUpdated).onError { it.printStackTrace() }.subscribe { } }
 }
}
