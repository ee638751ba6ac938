/*
 * Lists the client's active procedures, filters them by the search text and opens the chosen one
 * as a PDF. The rows come from ProcedureTable.ACTIVE_QUERY; once a row is tapped and
 * selectedFileId is set, hasCashedFile and downloadCommand load that row again and hand its file
 * name to RxDownloader.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri

import com.elrilix.whitelabel.db.ProcedureTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Procedure
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader
import com.pushtorefresh.storio.sqlite.queries.Query

/**
 * The client's procedures (PDFs), opened through RxDownloader.
 */
class ProcedureListViewModel(bundle: JvmBundle) : FileListViewModel<Procedure>(bundle) {

    override var searchPlaceholder: String = "Search"
    /**
     * Case-insensitive substring match on the name alone; an empty search text matches every row.
     */
    override val searchFilter: (Procedure, String) -> Boolean = { item, searchText -> item.name.contains(searchText, true) }

    override val dataTypeClass: Class<Procedure> = Procedure::class.java

    override val allObjectsQuery: Query
        get() = ProcedureTable.ACTIVE_QUERY

    override val downloadCommand = Command<Unit, Uri> {
        // The row is loaded afresh each time the command runs, so the url and updatedAt are
        // current.
        val item = selectedItem
        // Cached as "proc_<name>.pdf"; a missing updatedAt is passed as 0.
        rxDownloader.downloadIfNeed(item.pdf!!.url, item.formattedFileName, APPLICATION_PDF_TYPE, item.updatedAt?.time ?: 0)
    }

    override val hasCashedFile: Boolean
        get() = rxDownloader.hasCashedFile(selectedItem.formattedFileName)

    /**
     * Built on first use, so the context is read only when a file is first checked or downloaded.
     */
    private val rxDownloader by lazy { RxDownloader.instance(context) }

    private val Procedure.formattedFileName: String
        get() = "proc_${name}.pdf"

    /**
     * Throws if no row is selected or it is gone; only read once the user has tapped a row.
     */
    private val selectedItem: Procedure
        get() = db.getBlocking(Procedure::class.java, ProcedureTable.idQuery(selectedFileId!!))!!

    init {
        title = config.proceduresDisplay
        titleVariable.value = config.proceduresDisplay
        searchPlaceholder = config.proceduresSearchDisplay
        // Example: "alpha" sorts before "Beta", as case is ignored.
        initQueries(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
    }

    override fun onActivated() {
        super.onActivated()
        // A procedures fetch starts every time the screen becomes active, after the base class's
        // own work.
        syncManager.fetchProcedures()
    }

    override fun trackItemClick() {
        analytics.eventTapProcedureItemSelected()
    }

    override fun titleForModel(model: Procedure): String = model.name

    override fun descForModel(model: Procedure): String = ""

    companion object {
        private const val APPLICATION_PDF_TYPE = "application/pdf"

        fun create(externalProjectId: Long) = ProcedureListViewModel(JvmBundle().put(FileListViewModel.KEY_EXTERNAL_PROJECT_ID, externalProjectId))
    }
}
