/*
 * Enlarges a batch of Synchronization records with records for parent report fields and parent
 * reports that the batch points to but does not itself hold. execute first fetches the missing
 * report-field parents from the database, then runs the report lookup on that enlarged list.
 * Because of this order, any REPORT owner references on records added in the first step also count
 * in the second lookup. Each step puts the fetched parent records ahead of the list it was given.
 */
package com.elrilix.whitelabel.synchelper.db.parent

import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.util.convertRootTo
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadParentsReportUseCase(val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadParentsUseCase() {

    override fun execute(request: List<Synchronization>): Observable<List<Synchronization>> {
        val result =  getParentReportField(request).flatMap {
            Observable.just(it)
        }.flatMap {
            // Receives the list already holding the fetched report-field parents, not the original
            // request.
            getParentReport(it).flatMap {
                Observable.just(it)
            }
        }
        return result
    }

    private fun getParentReportField(items: List<Synchronization>): Observable<List<Synchronization>> {
        //ищу ссылки на родителей (Id != null), их id, на которых нет ссылки в этом же списке (Id==null)
        val reportFieldIds = items.filter { it.ownerType == SynchronizationType.REPORT_FIELD }
                .map {it.ownerId}.toMutableList()
        // MutableList.removeAll drops every occurrence of an owner id that is a REPORT_FIELD
        // localId in the batch, so only parents absent from the batch remain; for example, owner
        // ids [5, 5, 7] with batch localIds [5] leave [7].
        reportFieldIds.removeAll(
                items.filter { it.type == SynchronizationType.REPORT_FIELD }.map {  it.localId }
        )
        //ищу ссылки на родителей (Id != null), хранящие ExternalId, которых нет в этом же списке (ExternalId=null)
        val reportFieldExIds = items.filter { it.ownerType == SynchronizationType.REPORT_FIELD }
                .map { it.exOwnerId }.toMutableList()
        // The same filtering by external id, so a parent known only by external id is still looked
        // up when the batch lacks it.
        reportFieldExIds.removeAll(
                items.filter { it.type == SynchronizationType.REPORT_FIELD }.map {  it.externalId }
        )
        val parentReportFields = reportFieldIds.toList().notNil()
        val parentReportFieldsExId = reportFieldExIds.toList().notNil()
        // One query built from both the local-id and the external-id lists.
        return db.getOneListAsObservable(ReportField::class.java,
                ReportFieldTable.idsExternalIdsQuery(
                        ids = parentReportFields, exIds = parentReportFieldsExId)).flatMap {
            it.convertRootTo(dbScanHelper)
            // The converted parents come first, followed by the unchanged input items.
            Observable.just(it.convertRootTo(dbScanHelper) + items)
        }
    }

    private fun getParentReport(items: List<Synchronization>): Observable<List<Synchronization>> {
        //ищу ссылки на родителей (Id != null), их id, на которых нет ссылки в этом же списке (Id==null)
        val reportIds = items.filter { it.ownerType == SynchronizationType.REPORT }
                .map {it.ownerId}.toMutableList()
        // Same rule as for report fields: owner ids already present as REPORT localIds in the list
        // are removed.
        reportIds.removeAll(
                items.filter { it.type == SynchronizationType.REPORT }.map {  it.localId }
        )
        //ищу ссылки на родителей (Id != null), хранящие ExternalId, которых нет в этом же списке (ExternalId=null)
        val reportExIds = items.filter { it.ownerType == SynchronizationType.REPORT }
                .map { it.exOwnerId }.toMutableList()
        reportExIds.removeAll(
                items.filter { it.type == SynchronizationType.REPORT }.map {  it.externalId }
        )
        val parentReportFields = reportIds.toList().notNil()
        val parentReportFieldsExId = reportExIds.toList().notNil()
        return db.getOneListAsObservable(Report::class.java,
                ReportTable.idsExternalIdsQuery(
                        ids = parentReportFields, exIds = parentReportFieldsExId)).flatMap {
            val result = ArrayList<Synchronization>()
            // A report for which getReportWithTitle returns null adds nothing to the result.
            it.forEach { dbScanHelper.getReportWithTitle(it)?.let { result.add(it) } }
            Observable.just(result.toList() + items)
        }
    }


}
