/*
 * Gathers dirty toolbox data as Synchronization entries, notes first and then talks. execute
 * subscribes to the talk query only after the note query has emitted, and concatenates both lists
 * with the notes in front.
 */
package com.elrilix.whitelabel.synchelper.db.dirty

import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.convertTo
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadDirtyToolboxUseCase(
    val db: StorIOSQLite,
    private val dbScanHelper: DBScanHelper
) :
    UseCase<Any?, Observable<List<Synchronization>>> {
    /**
     * The request is unused. With 2 dirty notes and 3 kept talks, for example, the emitted list
     * holds 5 entries, with the notes at indices 0 and 1.
     */
    override fun execute(request: Any?): Observable<List<Synchronization>> {
        return getDirtyToolboxNotes()
            .flatMap { toolboxNotesSync ->
                getDirtyToolboxTalks()
                    .flatMap { toolboxTalksSync ->
                        Observable.just(toolboxNotesSync + toolboxTalksSync)
                    }
            }

    }

    /**
     * Notes get no temporary filter, so the whole dirty note list is handed to convertTo.
     */
    private fun getDirtyToolboxNotes(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(ToolboxNote::class.java, ToolboxNoteTable.DIRTY_QUERY)
            .flatMap { list ->
                list.convertTo()
                    .let {
                        Observable.just(it)
                    }
            }
    }

    /**
     * Talks follow the report path: temporary rows are filtered out first, and each
     * Synchronization comes from DBScanHelper instead of convertTo. The result can therefore be
     * shorter than the dirty query's list.
     */
    private fun getDirtyToolboxTalks(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(ToolboxTalk::class.java, ToolboxTalkTable.DIRTY_QUERY)
            .flatMap { list ->
                list.filter {
                    // Skip temporary talks
                    !it.temporary
                }.mapNotNull {
                    // Get the toolbox talk together with its title; talks without one are dropped
                    dbScanHelper.getToolboxTalkWithTitle(it)
                }
                    .let {
                        Observable.just(it)
                    }
            }

    }

}
