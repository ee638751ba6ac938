/*
 * Lists the safety data sheets matched by SafetyDataSheetTable.projectQuery for this screen's
 * externalProjectId, filters them by name and opens the selected one as a PDF. Once a tap sets
 * selectedFileId, hasCashedFile and downloadCommand load that row by id and give its file name to
 * RxDownloader.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri

import com.elrilix.whitelabel.db.SafetyDataSheetTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.SafetyDataSheet
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader
import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * Safety data sheets of the project (or of every project when they name none), opened through
 * RxDownloader; rows show the manufacturer under the name.
 */
class SafetyDataSheetListViewModel(bundle: JvmBundle) : FileListViewModel<SafetyDataSheet>(bundle) {

    override var searchPlaceholder: String = "Search"
    /**
     * The manufacturer is shown but not searched; matching is a case-insensitive substring test on
     * the name.
     */
    override val searchFilter: (SafetyDataSheet, String) -> Boolean = { item, searchText -> item.name.contains(searchText, true) }

    override val dataTypeClass: Class<SafetyDataSheet> = SafetyDataSheet::class.java

    override val allObjectsQuery: Query
        get() = SafetyDataSheetTable.projectQuery(externalProjectId)

    override val downloadCommand = Command<Unit, Uri> {
        // Loaded anew on each run, so the download uses the row's present url and updatedAt.
        val item = selectedItem
        // Cached as "sds_<name>.pdf"; a missing updatedAt is passed as 0.
        rxDownloader.downloadIfNeed(item.pdf!!.url, item.formattedFileName, APPLICATION_PDF_TYPE, item.updatedAt?.time ?: 0)
    }

    override val hasCashedFile: Boolean
        get() = rxDownloader.hasCashedFile(selectedItem.formattedFileName)

    /**
     * Obtained on first use and then reused for this view model.
     */
    private val rxDownloader by lazy { RxDownloader.instance(context) }

    private val SafetyDataSheet.formattedFileName: String
        get() = "sds_${name}.pdf"

    /**
     * Throws if no row is selected or it is gone; only read once the user has tapped a row.
     */
    private val selectedItem: SafetyDataSheet
        get() = db.getBlocking(SafetyDataSheet::class.java, SafetyDataSheetTable.idQuery(selectedFileId!!))!!

    init {
        title = config.safetyDataSheetsDisplay
        titleVariable.value = config.safetyDataSheetsDisplay
        searchPlaceholder = config.safetyDataSheetsSearchDisplay
        // Case-insensitive name order, e.g. "acetone" before "Bleach".
        initQueries(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
    }

    override fun onActivated() {
        super.onActivated()
        // A fetch of safety data sheets is started on each activation, after the base class's
        // work.
        syncManager.fetchSafetyDataSheets()
    }

    override fun trackItemClick() {
        analytics.eventTapSDSItemSelected()
    }

    override fun titleForModel(model: SafetyDataSheet): String = model.name

    /**
     * No manufacturer gives empty text.
     */
    override fun descForModel(model: SafetyDataSheet): String = model.manufacturer ?: ""

    companion object {
        private const val APPLICATION_PDF_TYPE = "application/pdf"

        fun create(externalProjectId: Long) = SafetyDataSheetListViewModel(JvmBundle().put(FileListViewModel.KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }
}
