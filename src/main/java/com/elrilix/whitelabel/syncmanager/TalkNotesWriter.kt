/*
 * Writes the notes of every talk on a page to the manager's database in one batch, then emits the
 * same page. Each note is first linked to its talk. The notes of all talks are then flattened into
 * a single list for putListAsObservable, and TalkNotesWritten replaces the write results with the
 * page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk
import rx.Observable

internal class TalkNotesWriter(private val manager: FetchDataManager) : (PagedList<ToolboxTalk>) -> Observable<out PagedList<ToolboxTalk>>
{
    override fun invoke(page: PagedList<ToolboxTalk>): Observable<out PagedList<ToolboxTalk>>
    {
        return manager.db
                      .putListAsObservable(page.results
                                               .map { talk ->
                                                        talk.notes
                                                            .map {
                                                                     // The note is changed in place and returned as the
                                                                     // same object, so the talks in the emitted page hold
                                                                     // the linked notes; this takes the talk's local _id.
                                                                     it.answerId = talk._id
                                                                     // This also stores the talk's id field, so each note
                                                                     // carries both of the talk's ids.
                                                                     it.externalAnswerId = talk.id
                                                                     it
                                                                 }
                                                    }
                                               .flatMap { it }
                                          )
                      .map(TalkNotesWritten(page))
    }
}
