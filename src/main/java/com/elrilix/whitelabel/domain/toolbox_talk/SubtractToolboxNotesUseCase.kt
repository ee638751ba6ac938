package com.elrilix.whitelabel.domain.toolbox_talk

import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.ToolboxNote

/**
 * The notes of [from] that have no equal in [notes]. Notes are equal when they compare as equal:
 * same text, same deleted state and same dirtyAt, so an edited or deleted note counts as a
 * different note from its stored version.
 */
class SubtractToolboxNotesUseCase
 constructor(val from: List<ToolboxNote>,
             val notes: List<ToolboxNote>) : BaseUseCaseWithResult<List<ToolboxNote>>() {

 override fun run(): List<ToolboxNote> =
  from.filter { note -> notes.none { it.compareTo(note) == 0 } }
}
