/*
 * Declares posting a time card note, with the outcome reported as a Boolean through a callback.
 */
package com.elrilix.whitelabel.domain.timesheet

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.TimeCardNote

/**
 * Contract for time card note use cases. The callback is told whether the note was sent.
 */
interface TimeCardNoteUseCaseWithResultCallback<T> {

    fun postTimeCardNote(timeCardNote: TimeCardNote, callback: OnUseCaseResult<Boolean>)

}
