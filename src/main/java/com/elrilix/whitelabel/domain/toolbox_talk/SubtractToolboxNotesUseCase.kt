/*
 * Computes a set difference over notes in run. Each element of from is checked against every
 * element of notes, so the cost grows with the product of the two list sizes.
 */
package com.elrilix.whitelabel.domain.toolbox_talk

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.ToolboxNote

/**
 * The notes of [from] that have no equal in [notes]. Notes are equal when they have the same text
 * and the same deleted state, so an edited or deleted note counts as a different note from its
 * stored version; dirtyAt, which the upload clears on the stored row, is not compared.
 */
class SubtractToolboxNotesUseCase
 constructor(val from: List<ToolboxNote>,
             val notes: List<ToolboxNote>) : BaseUseCaseWithResult<List<ToolboxNote>>() {

 // Duplicates in from are all kept or all dropped together; when notes is empty, all of from comes
 // back in a new list.
 override fun run(): List<ToolboxNote> =
  from.filter { note -> notes.none { it.text == note.text && it.isDeleted == note.isDeleted } }
}
