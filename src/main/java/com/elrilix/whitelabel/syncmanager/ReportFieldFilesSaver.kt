/*
 * Persists the file attachments of a page of report fields, then passes that same page on. Each
 * attachment is tagged in place with the REPORT_FIELD owner type and its field's _id. The list is
 * then written through manager.db, and the put results are dropped in favour of the page.
 */
package com.elrilix.whitelabel.syncmanager

import android.util.Log
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ReportField
import rx.Observable

/**
 * Saves all of the files to reportfields

 * @see .invoke
 */
internal class ReportFieldFilesSaver(private val manager: FetchDataManager) : Function1<PagedList<ReportField>, Observable<PagedList<ReportField>>> {

    public override fun invoke(list: PagedList<ReportField>): Observable<PagedList<ReportField>> {
        Log.d("CUSTOM-TRACE", "Saving files. ReportField.ids: " + list.results.map { it.id })
        val db = manager.db
        val reportFields = list.results
        val files = reportFields.flatMap {
            it.files.forEach { file: FileAttachment ->
                file.ownerType = FileAttachmentOwnerType.REPORT_FIELD
                // The owner link uses _id, while the log line above prints id.
                file.ownerId = it._id
            }

            it.files
        }
        return db.putListAsObservable(files).map(ReportFieldFilesResult(list))
    }
}
