/*
 * Reads the talk's stored notes once and then fills in ids on the given notes in place, so run
 * changes and returns the very same note objects it was given.
 */
package com.elrilix.whitelabel.domain.toolbox_talk

import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/**
 * Gives each note of the talk that was stored since it was added to the list the local and server
 * ids of its stored row, so that saving it again updates that row instead of adding another. A
 * note is matched to its row by creation time and author.
 */
class SyncToolboxNotesWithDBUseCase
 constructor(val talk: ToolboxTalk,
             val notes: List<ToolboxNote>,
             val db: StorIOSQLite) : BaseUseCaseWithResult<List<ToolboxNote>>() {

 override fun run(): List<ToolboxNote> {
  val dbNotes = db.getListBlocking(ToolboxNote::class.java, ToolboxNoteTable.answerQuery(talk._id, talk.id))
  // Row ids that notes already hold start out as taken, so no stored row is handed to two notes.
  val taken = notes.mapNotNull { it._id }.toMutableSet()
  // Only notes without a local id are matched; each takes the first free stored row with the same
  // createdAt and author id, and two null authors also match.
  notes.filter { it._id == null }.forEach { note ->
   dbNotes.firstOrNull { stored ->
    stored._id !in taken && stored.createdAt == note.createdAt && stored.author?.id == note.author?.id
   }?.let { stored ->
    note._id = stored._id
    note.id = stored.id
    // Marking the row as taken stops a later note with the same creation time and author from
    // claiming it too.
    taken.add(stored._id!!)
   }
  }
  return notes
 }
}
