/*
 * Persists the sketches of a page of report fields and emits the same page afterwards. Every
 * sketch is tagged in place with SketchOwnerType.REPORT_FIELD and its field's _id before the
 * flattened list goes to manager.db.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import rx.Observable

/**
 * Saves all of the sketches attached to reportfields

 * @see .invoke
 */
internal class ReportFieldSketchesSaver(private val manager: FetchDataManager) : Function1<PagedList<ReportField>, Observable<PagedList<ReportField>>> {

    public override fun invoke(list: PagedList<ReportField>): Observable<PagedList<ReportField>> {
        val db = manager.db
        val reportFields = list.results
        // The inner lambda names its parameter sketch, so it there still refers to the report
        // field whose _id is used.
        val sketches = reportFields.flatMap {
            it.sketches.forEach { sketch: Sketch ->
                sketch.ownerType = SketchOwnerType.REPORT_FIELD
                sketch.ownerId = it._id
            }

            it.sketches
        }
        return db.putListAsObservable(sketches).map(ReportFieldSketchesResult(list))
    }
}
