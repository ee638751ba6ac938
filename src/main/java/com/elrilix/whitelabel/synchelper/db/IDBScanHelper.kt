/*
 * Database side of the sync graph, covering the five root record types and the stored roots. Each
 * root type has three matching calls: a lookup from a graph item, a lookup from a local or server
 * id, and a write. The WithTitle calls turn a record into a graph item carrying a name. The
 * loaders and fetchAllDirtyRoots return Observables of whole lists, while the single lookups are
 * plain calls.
 */
package com.elrilix.whitelabel.synchelper.db

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import rx.Observable

/**
 * Database access for the sync graph. Implemented by DBScanHelper.
 */
interface IDBScanHelper {

    /**
     * Delivers the result as an Observable of one list, not as single items.
     */
    fun loadDirtyDataWithParents(): Observable<List<Synchronization>>

    fun getReportWithTitle(report: Report): Synchronization?

    fun getToolboxTalkWithTitle(toolboxTalk: ToolboxTalk): Synchronization?

    fun getObservationWithTitle(observation: Observation): Synchronization?

    fun getAnswerWithTitle(answer: Answer): Synchronization?

    fun getLessonWithTitle(lesson: Lesson): Synchronization?

    fun loadParentItem(obj: DirtyStateDbModel): DirtyStateDbModel?

    fun loadRootWithChildItems(obj: DirtyStateDbModel): Observable<List<Synchronization>>

    /**
     * Either overload finds the record: one from a graph item, the other from a local id and a
     * server id. Both ids may be null, and the nullable return allows for no record.
     */
    fun getReport(item: Synchronization): Report?

    fun getReport(localId: Long?, externalId: Long?): Report?

    fun putReport(report: Report)

    fun getToolboxTalk(item: Synchronization): ToolboxTalk?

    fun getToolboxTalk(localId: Long?, externalId: Long?): ToolboxTalk?

    fun putToolboxTalk(toolboxTalk: ToolboxTalk)

    fun getObservation(item: Synchronization): Observation?

    fun getObservation(localId: Long?, externalId: Long?): Observation?

    fun putObservation(observation: Observation)

    fun getAnswer(item: Synchronization): Answer?

    fun getAnswer(localId: Long?, externalId: Long?): Answer?

    fun putAnswer(answer: Answer)

    fun getLesson(item: Synchronization): Lesson?

    fun getLesson(localId: Long?, externalId: Long?): Lesson?

    fun putLesson(lesson: Lesson)

    /**
     * fetchAllDirtyRoots reads root items as a stream, and saveToRoots writes one item at a time.
     */
    fun fetchAllDirtyRoots(): Observable<List<Synchronization>>

    fun saveToRoots(item: Synchronization)

    /**
     * The local id must be given, while the server id may be null.
     */
    fun getFromRoots(id: Long, externalId: Long?, type: SynchronizationType): Synchronization?
}
