/*
 * Shows the client's active process flows by name, narrows them by the search text and opens the
 * selected one as a PDF. ProcessFlowTable.ACTIVE_QUERY supplies the rows; after a tap sets
 * selectedFileId, hasCashedFile and downloadCommand fetch that row by id and pass its file name to
 * RxDownloader.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri

import com.elrilix.whitelabel.db.ProcessFlowTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.ProcessFlow
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader
import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * The client's process flows (PDFs), opened through RxDownloader.
 */
class ProcessFlowListViewModel(bundle: JvmBundle) : FileListViewModel<ProcessFlow>(bundle) {

    override var searchPlaceholder: String = "Search"
    /**
     * Only the name is searched, ignoring case; empty search text keeps every row.
     */
    override val searchFilter: (ProcessFlow, String) -> Boolean = { item, searchText -> item.name.contains(searchText, true) }

    override val dataTypeClass: Class<ProcessFlow> = ProcessFlow::class.java

    override val allObjectsQuery: Query
        get() = ProcessFlowTable.ACTIVE_QUERY

    override val downloadCommand = Command<Unit, Uri> {
        // Looked up on every run of the command, so the url and updatedAt reflect the stored row
        // at that moment.
        val item = selectedItem
        // Cached as "flow_<name>.pdf"; a missing updatedAt is passed as 0.
        rxDownloader.downloadIfNeed(item.pdf!!.url, item.formattedFileName, APPLICATION_PDF_TYPE, item.updatedAt?.time ?: 0)
    }

    override val hasCashedFile: Boolean
        get() = rxDownloader.hasCashedFile(selectedItem.formattedFileName)

    /**
     * Lazy, so RxDownloader is only obtained once a file is checked or downloaded.
     */
    private val rxDownloader by lazy { RxDownloader.instance(context) }

    private val ProcessFlow.formattedFileName: String
        get() = "flow_${name}.pdf"

    /**
     * Throws if no row is selected or it is gone; only read once the user has tapped a row.
     */
    private val selectedItem: ProcessFlow
        get() = db.getBlocking(ProcessFlow::class.java, ProcessFlowTable.idQuery(selectedFileId!!))!!

    init {
        title = config.processFlowsDisplay
        titleVariable.value = config.processFlowsDisplay
        searchPlaceholder = config.processFlowsSearchDisplay
        // Rows are ordered by name without regard to case: "apple" comes before "Zebra".
        initQueries(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
    }

    override fun onActivated() {
        super.onActivated()
        // Each activation starts a process-flow fetch, following the base class's onActivated.
        syncManager.fetchProcessFlows()
    }

    override fun trackItemClick() {
        analytics.eventTapProcessFlowItemSelected()
    }

    override fun titleForModel(model: ProcessFlow): String = model.name

    override fun descForModel(model: ProcessFlow): String = ""

    companion object {
        private const val APPLICATION_PDF_TYPE = "application/pdf"

        fun create(externalProjectId: Long) = ProcessFlowListViewModel(JvmBundle().put(FileListViewModel.KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }
}
