/*
 * Adds parent observations to a batch of synchronization items: observation owner ids not already
 * in the batch are looked up, and an entry built for each loaded Observation is put before the
 * original items.
 */
package com.elrilix.whitelabel.synchelper.db.parent

import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadParentsLessonUseCase constructor(
    val db: StorIOSQLite,
    private val dbScanHelper: DBScanHelper
) : BaseLoadParentsUseCase() {

    override fun execute(request: List<Synchronization>): Observable<List<Synchronization>> {
        return getParentLesson(request).flatMap{Observable.just(it)}
    }

    private fun getParentLesson(items: List<Synchronization>): Observable<List<Synchronization>>{
        val lessonIds = items.filter { it.ownerType == SynchronizationType.LESSON }
            .map { it.ownerId }.toMutableList()
        // Owners already in the batch as lesson items are removed so they are not loaded again;
        // owners [5, 7] with a lesson item of local id 7 leave [5].
        lessonIds.removeAll(items.filter { it.type == SynchronizationType.LESSON }.map { it.localId })
        val lessonExIds = items.filter{it.ownerType == SynchronizationType.LESSON}.map{it.exOwnerId}.toMutableList()
        // External owner ids are reduced the same way, against the external ids of the batch's
        // lesson items.
        lessonExIds.removeAll(items.filter { it.type == SynchronizationType.LESSON }.map { it.externalId })

        // Null ids are dropped before the local and external id lists go into a single query.
        return db.getOneListAsObservable(Lesson::class.java, ToolboxTalkTable.idsExternalIdsQuery(lessonIds.filterNotNull(), lessonExIds.filterNotNull())).flatMap {
            val syncs = ArrayList<Synchronization>()
            it.forEach {
                // Lessons for which the helper returns null get no entry.
                dbScanHelper.getLessonWithTitle(it)?.let{syncs.add(it)}
            }
            Observable.just(syncs.toList() + items)
        }
    }
}
