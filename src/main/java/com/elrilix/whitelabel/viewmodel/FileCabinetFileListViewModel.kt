/*
 * Lists the PDF files in one file-cabinet folder and downloads the selected file. The list query
 * is built from the project id and the folder id stored in the bundle. The selected file is read
 * from the database with a blocking lookup each time the cache check or the download command needs
 * it. Both use the same generated file name, so the cache check and the download refer to the same
 * file.
 */
package com.elrilix.whitelabel.viewmodel

import android.net.Uri
import android.util.Log

import com.elrilix.whitelabel.db.FileTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.CabinetFile
import com.elrilix.whitelabel.util.Command
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.RxDownloader
import com.pushtorefresh.storio.sqlite.queries.Query

class FileCabinetFileListViewModel(bundle: JvmBundle) : FileListViewModel<CabinetFile>(bundle) {
    /**
     * Treats a null uiTitle as empty, so empty search text still matches untitled files.
     */
    override val searchFilter: (CabinetFile, String) -> Boolean = { file, searchText ->
        (file.uiTitle ?: "").contains(searchText, ignoreCase = true)
    }
    /**
     * Created on first use from context and then reused.
     */
    private val rxDownloader: RxDownloader by lazy {
        RxDownloader.instance(context)
    }

    override val searchPlaceholder: String = "Search Files"
    override var title = Config.FILE_CABINET_DISPLAY

    /**
     * Blocking lookup of the file by selectedFileId. It throws if no file is selected or no row
     * matches.
     */
    private fun getSelectedCabinetFile(): CabinetFile {
        return db.getBlocking(CabinetFile::class.java,
                FileTable.idQuery(selectedFileId!!))!!
    }

    override val dataTypeClass: Class<CabinetFile>
        get() = CabinetFile::class.java

    override val allObjectsQuery: Query
        get() {
            // Reads the folder id under the bundle key that create writes.
            return FileTable.filesForProjectInFolderQuery(externalProjectId,
                    bundle.long("FileListViewModel.selectedFolderId"))
        }

    /**
     * Runs a blocking database lookup on every read.
     */
    override val hasCashedFile: Boolean
        get() {
            val cabinetFile = getSelectedCabinetFile()
            return rxDownloader.hasCashedFile(getFormattedFileName(cabinetFile))
        }


    /**
     * Passes the file's updatedAt in milliseconds, or 0 when it is null, along with the cached
     * file name and PDF type.
     */
    override val downloadCommand: Command<Unit, Uri> = Command({
        val cabinetFile = getSelectedCabinetFile()
        val formattedFileName = getFormattedFileName(cabinetFile)
        Log.d("CUSTOM-TRACE", "url: ${cabinetFile.file.url}")
        rxDownloader.downloadIfNeed(cabinetFile.file.url,
                formattedFileName,
                APPLICATION_PDF_TYPE,
                cabinetFile.updatedAt?.time ?: 0)
    })

    init {
        // Runs after the property initializers above, so the members declared earlier are already
        // set.
        initQueries()
    }

    /**
     * For a title "Plan", this gives "cab_Plan.pdf". The cache check and the download both depend
     * on this exact name.
     */
    private fun getFormattedFileName(cabinetFile: CabinetFile): String {
        return "cab_${cabinetFile.title}.pdf"
    }

    override fun onActivated() {
        super.onActivated()
        syncManager.fetchFiles()
    }

    override fun trackItemClick() {

    }

    override fun titleForModel(model: CabinetFile): String {
        // Uses the same null-to-empty rule as the search filter.
        return model.uiTitle ?: ""
    }

    override fun descForModel(model: CabinetFile): String {
        // no desc for cabinet file
        return ""
    }

    companion object {

        const val APPLICATION_PDF_TYPE = "application/pdf"

        /**
         * Writes the project id, folder id and folder name under the "FileListViewModel." keys.
         */
        fun create(externalProjectId: Long, selectedFolderId: Long, selectedFolderName: String): FileCabinetFileListViewModel {
            var bundle = JvmBundle()
            bundle.put("FileListViewModel.projectId", externalProjectId)
            bundle.put("FileListViewModel.selectedFolderId", selectedFolderId)
            bundle.put("FileListViewModel.selectedFolderName", selectedFolderName)
            return FileCabinetFileListViewModel(bundle)
        }
    }
}
