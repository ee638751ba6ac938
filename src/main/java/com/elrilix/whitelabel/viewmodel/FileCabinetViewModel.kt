/*
 * Lists a project's cabinet files, narrowed to the selected folder, and downloads the selected
 * file as a PDF. Init sets the title from config and binds the non-deleted cabinets, as name/id
 * pairs, to folders before calling initQueries. The download command and hasCashedFile both look
 * up the selected file and use the same derived file name, so a cache check and a download refer
 * to one local copy.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri
import com.elrilix.whitelabel.db.CabinetTable
import com.elrilix.whitelabel.db.FileTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.model.Cabinet
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader
import com.pushtorefresh.storio.sqlite.queries.Query

class FileCabinetViewModel(bundle: JvmBundle) : FileListViewModel<CabinetFile>(bundle) {
    override var title: String = "File Cabinet"
    override var searchPlaceholder: String = "Search Files"
    override val searchFilter: (CabinetFile, String) -> Boolean = { file, searchText -> file.title.contains(searchText, true) }
    /**
     * A file is kept only when its cabinetId equals the currently selected folder's value.
     */
    override val additionalFilter: (CabinetFile) -> Boolean = { it.cabinetId == selectedFolder.value }

    override val dataTypeClass: Class<CabinetFile> = CabinetFile::class.java
    override val hasFolders: Boolean = true

    override val downloadCommand = Command<Unit, Uri>{
        val file = selectedCabinetFile
        val formattedName = file.formattedFileName
        // A file without updatedAt passes 0 as its timestamp.
        rxDownloader.downloadIfNeed(file.file.url, formattedName, APPLICATION_PDF_TYPE, file.updatedAt?.time ?: 0)
    }

    override val hasCashedFile: Boolean
        get() =  rxDownloader.hasCashedFile(selectedCabinetFile.formattedFileName)

    private val rxDownloader by lazy { RxDownloader.instance(context) }
    /**
     * The name comes only from the title, for example "Plans" gives "cab_Plans.pdf", so files with
     * equal titles share one cached name.
     */
    private val CabinetFile.formattedFileName: String
        get() = "cab_${title}.pdf"

    /**
     * Re-reads the database on every access. It throws if no file is selected or no row matches
     * selectedFileId.
     */
    private val selectedCabinetFile: CabinetFile
        get() = db.getBlocking(CabinetFile::class.java, FileTable.idQuery(selectedFileId!!))!!

    init {
        // Replaces the fixed "File Cabinet" title text with the configured display name.
        titleVariable.value = config.fileCabinetDisplay
        db.getListAsObservable(Cabinet::class.java, CabinetTable.NOT_DELETED_QUERY)
                .map { it.map { FolderNameId(it.name, it.id!!) } }
                .takeUntil(instanceDestroyedSubject)
                .bindTo(folders)
        initQueries()
    }

    override fun onActivated() {
        super.onActivated()
        syncManager.fetchCabinets()
        syncManager.fetchFiles()
    }

    override fun descForModel(model: CabinetFile): String = ""

    override fun titleForModel(model: CabinetFile): String  = model.title

    override fun trackItemClick() {}

    /**
     * Recomputed on each access from the current externalProjectId.
     */
    override val allObjectsQuery: Query
        get() = FileTable.filesForProjectQuery(externalProjectId)

    companion object {
        private const val APPLICATION_PDF_TYPE = "application/pdf"

        fun create(externalProjectId: Long) = FileCabinetViewModel(JvmBundle().put("FileListViewModel.projectId", externalProjectId))
    }
}
