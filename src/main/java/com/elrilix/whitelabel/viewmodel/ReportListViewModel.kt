/*
 * Loads a project's non-temporary reports from the local database page by page, pairs each report
 * with its form, and publishes the merged pairs for searching. Each page goes from a report query
 * to a form query to ReportFormPair objects, then through two report-field queries that set titles
 * and file flags, and is finally merged into unfilteredListData. A full page triggers the next
 * page. A fetch-progress stream opens the additionalFilter once reports, forms and report fields
 * are no longer fetching. A sync-graph stream keeps each pair's synchronized flag current, and
 * coroutines run on a main-immediate scope whose children are cancelled on deactivation.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.FormTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.domain.report_list.ReportCopyUseCase
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The bundle must carry a Long under KEY_PROJECT_ID, or construction throws; create() builds such
 * a bundle.
 */
class ReportListViewModel(bundle: JvmBundle) : SearchableListViewModel<ReportFormPair>("Reports", bundle) {

    @Inject lateinit var db: StorIOSQLite
    @Inject lateinit var dbMetadata: DbMetadataHelper
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var analytics: Analytics

    val externalProjectId: Long
    /**
     * Starts false and is set true only once. This class never resets it, and until then
     * additionalFilter hides every item.
     */
    private var isReportAndFormFetched = false

    /**
     * Main.immediate runs launched blocks at once when already on the main thread, so merges in
     * updateReportsTitle happen in emission order.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    init {
        DaggerService.appComponent.inject(this)
        // The project id must be read here, after injection, because getReportsObservable uses it
        // in every page query.
        externalProjectId = bundle.long_(KEY_PROJECT_ID)!!
    }
    override val searchPlaceholder: String = "Search Reports"

    override fun dataToString(data: ReportFormPair): String = data.titleOrFormName

    override fun onActivated() {
        super.onActivated()
        syncManager.fetchProjects()

        syncManager.fetchFormsAndReports()

        // This subscription ends with instanceDestroyedSubject rather than with deactivation.
        // Backpressure drops intermediate progress updates.
        syncManager.fetchDataManager.fetchesInProgress
                .asObservable()
                .takeUntil(instanceDestroyedSubject)
                .onBackpressureDrop()
                .subscribe { fetchList ->
                    if (!isReportAndFormFetched) {
                        // The check reads the live fetch state instead of fetchList, so all three
                        // types must be idle at the same moment.
                        if (!syncManager.fetchDataManager.isFetching(Report::class)
                                && !syncManager.fetchDataManager.isFetching(Form::class)
                                && !syncManager.fetchDataManager.isFetching(ReportField::class)) {
                            isReportAndFormFetched = true
                            // Signals that additionalFilter's result has changed, so the already
                            // loaded items can become visible.
                            additionalFilterUpdated.onNext(null)
                        }
                    }
                }

        loadData()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        closeSubscriptions()
        scope.coroutineContext.cancelChildren()
    }

    private fun loadData() {
        // A new CompositeSubscription is created on each activation, and every page and field
        // subscription below is added to it.
        compositeSubscription = CompositeSubscription()

        getReports()

        // Null graphs are dropped. Only REPORT entries not yet synchronized with the server reach
        // updateSynchronizedReports.
        compositeSubscription.add(syncManager.syncHelper.rootSyncGraph
                .onBackpressureDrop()
                .takeUntil(instanceDestroyedSubject)
                .subscribeOn(Schedulers.io())
                .filter { it != null }
                .map { it.filter { it.dataSynchronizedWithServer.not() && it.type == SynchronizationType.REPORT } }
                .subscribe { updateSynchronizedReports(it) })
    }

    /**
     * offset is a page index, not a row count: offset 2 reads rows 100 to 149. The root graph is
     * captured once, when the call is made.
     */
    private fun getReports(offset: Int = 0) {
        getReportsObservable(offset)
                .run { getReportItems(this, syncManager.syncHelper.rootGraph, offset) }
    }

    /**
     * Each emitted report list is turned into pairs through the form query off the main thread,
     * then handed to loadReportTitles on the main thread.
     */
    private fun getReportItems(listReport: Observable<List<Report>>, syncItems: List<Synchronization>, offset: Int) {
        listReport
                .subscribeOn(Schedulers.io())
                .takeUntil(instanceDestroyedSubject)
                .flatMap { reports ->
                    transformReports(reports, syncItems)
                }.onError { it.printStackTrace() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it?.let {
                        log(it)
                        loadReportTitles(it, offset)
                    }
                }.run { compositeSubscription.add(this) }
    }

    /**
     * For each pair, this gathers the local ids of its fields, matched by local or external report
     * id, with a missing _id mapped to -1. hasFiles becomes true if a blocking query finds any
     * attachment owned by those fields. The mapped list is discarded; only the side effect is
     * used.
     */
    private fun transformReportFieldsWithFileIds(reportFields: List<ReportField>, pairs: List<ReportFormPair>) = pairs.map { pair ->
        reportFields.filter { it.reportId == pair.report._id || it.externalReportId == pair.report.id }.run {
            this.map { it._id ?: -1 }.distinct().let { fieldIds ->
                pair.hasFiles = db.getBlocking(FileAttachment::class.java, FileAttachmentTable.ownersQueryWithLimit(fieldIds, FileAttachmentOwnerType.REPORT_FIELD)) != null
            }
        }
    }

    private fun loadReportTitles(pairs: List<ReportFormPair>?, offset: Int) {
        pairs?.let {
            // This flag is local to each call, so a page requests its next page at most once even
            // if the field queries emit again.
            var nextPageRequested = false
            // combineLatest emits only after both field queries have emitted once. After that,
            // each re-emission reruns both transforms on the same pair objects.
            Observable.combineLatest(getReportFieldsObservable(it),
                    getReportFieldsWithFileIdsObservable(it),
                    CombinePair<List<ReportField>, List<ReportField>>())
                    .subscribeOn(Schedulers.io())
                    .map { transformReportFieldsWithFileIds(it.second, pairs); it }
                    .map { transformReportFields(it.first, pairs) }
                    .onError { it.printStackTrace() }
                    .subscribe {
                        updateReportsTitle(pairs)

                        // a full page means there may be more reports to load
                        if (pairs.size == INITIAL_LOAD_COUNT && !nextPageRequested) {
                            nextPageRequested = true
                            getReports(offset + 1)
                        }

                    }.run { compositeSubscription.add(this) }
        }
    }

    private fun updateReportsTitle(pairs: List<ReportFormPair>) {
        scope.launch {
            // Sorting is newest first, and distinctBy keeps the first entry for each reportId.
            // Because the stable sort keeps existing entries ahead of new ones with the same
            // createdAt, an already listed pair is kept.
            val array = unfilteredListData.value.plus(pairs)
            array.sortedByDescending { it.createdAt }
                    .distinctBy{it.reportId}
                    .let { unfilteredListData.value = it }
        }
    }

    /**
     * Only the forms' title field ids are queried, restricted to these pairs' local and external
     * report ids.
     */
    private fun getReportFieldsObservable(pairs: List<ReportFormPair>) = pairs
            .mapNotNull { it.formReportTitleId }
            .distinct()
            .run {
                val reportIds = pairs.map { it.reportId }.distinct()
                val externalReportIds = pairs.map { it.externalReportId }.distinct()
                db.getListAsObservable(ReportField::class.java, ReportFieldTable.reportFieldQueryWithReportIdsAndFieldId(reportIds, externalReportIds, this))
            }

    /**
     * The same query as above, but for the forms' file field ids. Pairs without file fields add no
     * field ids, though their report ids are still included.
     */
    private fun getReportFieldsWithFileIdsObservable(pairs: List<ReportFormPair>) = pairs
            .filter { it.formReportFileIds.isNotEmpty() }
            .flatMap { it.formReportFileIds.distinct() }
            .distinct()
            .run {
                val reportIds = pairs.map { it.reportId }.distinct()
                val externalReportIds = pairs.map { it.externalReportId }.distinct()
                db.getListAsObservable(ReportField::class.java, ReportFieldTable.reportFieldQueryWithReportIdsAndFieldId(reportIds, externalReportIds, this))
            }

    /**
     * The offset passed to the query is page times INITIAL_LOAD_COUNT.
     */
    private fun getReportsObservable(offset: Int) = db.getListAsObservable(Report::class.java, ReportTable.reportsQueryNotTemporaryWithOffset(externalProjectId, INITIAL_LOAD_COUNT, INITIAL_LOAD_COUNT * offset))

    /**
     * Deleted forms are included, so reports whose form was deleted still get a pair.
     */
    private fun getFormsObserver(formIds: List<Long>) = db.getOneListAsObservable(Form::class.java, FormTable.formsQueryWithDeleted(formIds))

    private fun log(list: List<ReportFormPair>) {
        list.takeIf { it.isNotEmpty() }?.let {
            Log.d(KEY_TAG, "add pairs with ${it.size} items starts with reportId: ${it[0].reportId}")
        }
    }

    private fun transformReports(reports: List<Report>, syncItems: List<Synchronization>): Observable<List<ReportFormPair>> {
        val formIds = reports.map { it.externalFormId }.distinct()
        return getFormsObserver(formIds)
                .map { forms -> transformForms(forms, reports, syncItems) }
    }

    /**
     * Reports whose form is absent from the result are dropped. A report with no matching REPORT
     * sync entry counts as synchronized.
     */
    private fun transformForms(forms: List<Form>, reports: List<Report>, syncItems: List<Synchronization>): List<ReportFormPair> {
        val formIds = forms.map { it.id ?: -1 }
        return reports.filter { formIds.contains(it.externalFormId) }
                .map { rep ->
                    val synch = syncItems.firstOrNull { it.type == SynchronizationType.REPORT && it.localId == rep._id }?.dataSynchronizedWithServer
                    // first() cannot fail here, because the filter above kept only reports whose
                    // form id is present.
                    ReportFormPair(rep, forms.first { it.id == rep.externalFormId }, synchronized = synch ?: true)
                }
    }

    /**
     * Pairs with no matching field keep their current title. A matching pair takes the text of the
     * first field whose local or external report id matches, which may be null.
     */
    private fun transformReportFields(reportFields: List<ReportField>, pairs: List<ReportFormPair>) = reportFields
            .run {
                val reportIds = this.map { it.reportId ?: -1}
                val externalReportIds = this.map { it.externalReportId ?: -1 }
                pairs.filter {pair -> reportIds.contains(pair.reportId) || externalReportIds.contains(pair.externalReportId) }
            }.map { pair ->
                reportFields.firstOrNull { it.reportId == pair.reportId || it.externalReportId == pair.externalReportId }.run {
                    pair.title = this?.text
                }
            }

    /**
     * Stops the current subscriptions, then copies the report through ReportCopyUseCase and
     * registers the copy in the root sync graph. The returned pair uses a copy of the original
     * form.
     */
    suspend fun cloneReport(data: ReportFormPair): ReportFormPair {
        closeSubscriptions()

        val form = data.form.copy()
        val report = data.report.copy()

        val addReportUseCase = ReportCopyUseCase(db, dbMetadata, report)

        return addReportUseCase.run()
                .also {
                    syncManager.syncHelper.updateRootObject(it)
                }.let {
                    ReportFormPair(it, form)
                }
    }

    /**
     * Runs on the IO dispatcher, and only when the list is non-empty, so sync updates that arrive
     * before the first page is merged are ignored.
     */
    private fun updateSynchronizedReports(syncList: List<Synchronization>) = scope.launch(Dispatchers.IO) {
        when(unfilteredListData.value.isNotEmpty()) {
            true -> {
                Log.d(KEY_TAG, "not empty initial list data, we should update list")
                // Unsynchronized pairs take the flag of their matching sync entry. Pairs with no
                // matching entry are marked synchronized.
                unfilteredListData.value.filter { it.synchronized.not() }.forEach { pair ->
                    syncList.firstOrNull { pair.reportId  == it.localId }?.dataSynchronizedWithServer.let {
                        pair.synchronized = it ?: true
                    }
                }
                // Then each sync entry sets the flag on the first pair with the same report id.
                syncList.forEach { sync ->
                    unfilteredListData.value.firstOrNull { it.reportId == sync.localId }?.apply {
                        this.synchronized = sync.dataSynchronizedWithServer
                    }
                }
                // Reassigns the same list after the in-place changes above.
                unfilteredListData.value = unfilteredListData.value
            }
            false -> {
                Log.d(KEY_TAG, "empty initial list data while init, nothing to do...")
            }
        }

    }

    /**
     * Matching is case-insensitive on the name, on the title or form name, or on the formatted
     * creation date. A null formatted date is treated as empty.
     */
    override val searchFilter: (ReportFormPair, String) -> Boolean = { data, searchString ->
        data.name.contains(searchString, true)
                || data.titleOrFormName.contains(searchString, true)
                || (DateOnlyDate.format(data.createdAt.time) ?: "").contains(searchString, true)
    }

    /**
     * The item is ignored, so all items are shown or hidden together, according to
     * isReportAndFormFetched.
     */
    override val additionalFilter: (ReportFormPair) -> Boolean = {
        isReportAndFormFetched
    }

    companion object {
        const val KEY_TAG = "ReportListViewModel"
        const val KEY_PROJECT_ID = "$KEY_TAG.projectId"
        /**
         * Used both as the page size and as the offset multiplier.
         */
        const val INITIAL_LOAD_COUNT = 50

        fun create(externalProjectId: Long): ReportListViewModel {
            return ReportListViewModel(JvmBundle().put(KEY_PROJECT_ID, externalProjectId))
        }
    }
}
