/*
 * Shows a searchable list of files, with an optional folder spinner, and downloads a tapped file,
 * then opens it as a PDF. onBindView pushes the search text into viewModel.search and the spinner
 * choice into viewModel.selectedFolder. It also subscribes to the executing, elements and errors
 * streams of downloadCommand to show a progress dialog, open the result or report a failure. A row
 * tap stores the file id on the view model and goes through downloadWithPermission, which may ask
 * for storage permission first; onRequestPermissionsResult retries after a grant. Every
 * subscription is bound to the controller lifecycle through bindToLifecycle.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FileListViewModel
import com.elrilix.whitelabel.viewmodel.FolderNameId
import com.elrilix.whitelabel.viewmodel.SafetyDataSheetListViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.elrilix.whitelabel.widget.HintSpinner
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.jakewharton.rxbinding.widget.RxTextView

import conductor.butterknife.bindView

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class FileListController<DataType : DbModel>: FilterableListController<DataType, FileListViewModel<DataType>, RxViewHolder> {
    constructor(bundle: Bundle): super(bundle)
    constructor(viewModel: FileListViewModel<DataType>): super(viewModel)

    val etSearch: EditText by bindView(com.elrilix.completecare.R.id.etSearch)
    val btnClear: ImageButton by bindView(com.elrilix.completecare.R.id.btnClear)

    override val layoutResId = R.layout.controller_file_list
    override val menuResId = R.menu.support_home
    override fun highlightSearch() = true

    /**
     * Folders sorted by name; the spinner adapter is built from this list, so every index passed
     * to setViewModelSelection refers to it. It is empty until folders first emits and keeps its
     * value across view binds.
     */
    private var sortedFolders: List<FolderNameId> = listOf()

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<HintSpinner>(R.id.spnFolder).setVisible(viewModel.hasFolders)
        // Each emission re-sorts by name ignoring case (e.g. "beta", "Alpha" becomes "Alpha",
        // "beta") and replaces the spinner adapter, so the selection must be restored afterwards.
        viewModel.folders.asObservable()
                .bindToLifecycle(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { folders ->
                    sortedFolders = folders.sortedWith(Comparator { o1, o2 -> o1.name.compareTo(o2.name, true) })
                    view.findViewById<HintSpinner>(R.id.spnFolder).adapter = HintArrayAdapter(activity!!,
                            R.layout.support_simple_spinner_dropdown_item,
                            android.R.id.text1,
                            sortedFolders,
                            R.string.choose_folder)
                    // indexOfFirst gives the position of the folder whose id equals the stored
                    // selection, or -1 when no folder has that id.
                    if (viewModel.selectedFolder.value != null) {
                        view.findViewById<HintSpinner>(R.id.spnFolder).setViewModelSelection(
                                sortedFolders.indexOfFirst {
                                    it.id == viewModel.selectedFolder.value
                                })
                    } else {
                        // With no folder stored, the position just past the last folder is used,
                        // e.g. 3 for three folders.
                        view.findViewById<HintSpinner>(R.id.spnFolder).setViewModelSelection(
                                sortedFolders.size)
                    }
                }

        val textWatcherObservable = RxTextView.textChanges(etSearch)
                .map { it.toString() }
        // Every edit, including the initial text RxTextView emits on subscribe, is written into
        // viewModel.search.
        textWatcherObservable.bindToLifecycle(this) bindTo viewModel.search
        // The clear button stays hidden only while both the field and the view model search are
        // empty.
        RxTextView.textChanges(etSearch)
                .bindToLifecycle(this)
                .map { it.toString() }
                .subscribe { search ->
                    btnClear.visibility = if (search.isEmpty() && viewModel.search.value.isEmpty()) View.GONE else View.VISIBLE
                }
        // Resets the view model first, so rows rebound by notifyDataSetChanged drop their
        // highlight; setText("") also emits "" through the text binding above.
        RxView.clicks(btnClear)
                .map(VoidToUnit)
                .bindToLifecycle(this)
                .subscribe {
                    viewModel.search.value = ""
                    etSearch.setText("")
                    etSearch.hideKeyboard()
                    etSearch.clearFocus()
                    recyclerView.adapter!!.notifyDataSetChanged()
                    recyclerView.smoothScrollToPosition(0)
                }
        etSearch.hint = viewModel.searchPlaceholder

        // skip(1) drops the selection RxAdapterView emits on subscribe, so binding does not
        // overwrite the stored folder with the spinner's default. A selected item that is not a
        // FolderNameId maps to null and clears the folder filter.
        val spinnerObservable: Observable<Long?> = RxAdapterView.itemSelections(view.findViewById<HintSpinner>(R.id.spnFolder))
                .skip(1)
                .map {
                    (view.findViewById<HintSpinner>(R.id.spnFolder).selectedItem as? FolderNameId)?.id
                }

        spinnerObservable.bindToLifecycle(this) bindTo viewModel.selectedFolder

        // Runs before the folders callback, which observeOn posts to the main thread, so it uses
        // sortedFolders from an earlier bind or the empty list; with an empty list the else branch
        // passes 0.
        if (viewModel.selectedFolder.value != null) {
            view.findViewById<HintSpinner>(R.id.spnFolder).setViewModelSelection(
                    sortedFolders.indexOfFirst {
                        it.id == viewModel.selectedFolder.value
                    })
        } else {
            view.findViewById<HintSpinner>(R.id.spnFolder).setViewModelSelection(
                    sortedFolders.size)
        }

        // Shared by the executing subscription below so that the later false emission can dismiss
        // the dialog opened by true.
        var dialog: Dialog? = null

        viewModel.downloadCommand.executing
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe { executing ->
                    if (executing) {
                        // Only builds a dialog when none is showing, so repeated true emissions do
                        // not stack dialogs; it is not cancelable, so it stays up until executing
                        // turns false.
                        if (dialog?.isShowing != true) {
                            dialog = AlertDialog.Builder(activity)
                                    .setView(LayoutInflater.from(activity).inflate(R.layout.animated_dialog, null))
                                    .setTitle("Downloading File")
                                    .setMessage("Please wait...")
                                    .setCancelable(false)
                                    .show()
                        }
                    } else if (dialog?.isShowing == true) {
                        dialog?.dismiss()
                    }
                }

        // Uri.EMPTY is treated as the file being missing rather than as a location to open.
        viewModel.downloadCommand.elements
                .bindToLifecycle(this)
                .subscribe { uri ->
                    if (uri == Uri.EMPTY) {
                        showErrorDialog("File does not exist.")
                    } else {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.setDataAndType(uri, "application/pdf")
                            // Grants the chosen viewer read access to the URI; without it a
                            // content URI from this app could not be read by the viewer.
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                            startActivity(intent)
                        } catch (e: Exception) {
                            showErrorDialog("There are no PDF viewers installed on this device.")
                        }
                    }
                }

        viewModel.downloadCommand.errors
                .bindToLifecycle(this)
                .subscribe {
                    showErrorDialog("A problem occurred while downloading your file. Please try again.")
                }
    }

    open class ViewHolder(view: View): RxViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.textView)
    }

    class ExtendedViewHolder(view: View): ViewHolder(view) {
        val descView: TextView = view.findViewById(R.id.descTextView)
    }

    /**
     * The row type is picked by view model class, and bindViewHolder casts using the same test, so
     * the two branches must stay in step.
     */
    override fun viewHolder(parent: ViewGroup): RxViewHolder {
        return if (viewModel is SafetyDataSheetListViewModel) {
            ExtendedViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_searchable_list_extended, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_searchable_list, parent, false))
        }
    }

    override fun bindViewHolder(viewHolder: RxViewHolder, data: DataType) {
        if (viewModel is SafetyDataSheetListViewModel) {
            (viewHolder as ExtendedViewHolder).textView.text = viewModel.titleForModel(data)
            (viewHolder as ExtendedViewHolder).descView.text = viewModel.descForModel(data)
        } else {
            val title = viewModel.titleForModel(data)
            val search = viewModel.search.value
            // Search highlighting applies only to plain rows; extended rows always show plain
            // title and description.
            if (highlightSearch() && search.isNotEmpty()) {
                (viewHolder as ViewHolder).textView.text = buildSpannableWithSearch(title, search,
                        highlightColor())
            } else {
                (viewHolder as ViewHolder).textView.text = title
            }
        }

        // selectedFileId is set before the download starts because execute is called with Unit and
        // takes no file argument.
        viewHolder.itemView.setOnClickListener {
            viewModel.trackItemClick()
            viewModel.selectedFileId = data._id

            // Only an explicit false for hasCashedFile blocks an offline tap; a null value goes on
            // to the download.
            if (!viewModel.hasInternetConnection() && viewModel.hasCashedFile == false) {
                showDialog("Failure Downloading PDF", "The Internet connection appears to be offline.")
            } else {
                downloadWithPermission()
            }
        }
    }

    /**
     * From TIRAMISU on, the write permission is not checked and the download runs directly. Below
     * that, a missing grant is requested at once unless a rationale is due, in which case an
     * indefinite Snackbar asks first and OK sends the request.
     */
    fun downloadWithPermission() {
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            viewModel.downloadCommand.execute(Unit)
        } else {
            val permissionsToRequest = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The request code routes the answer back to onRequestPermissionsResult below.
                requestPermissions(permissionsToRequest, REQUEST_PERMISSION_WRITE_EXTERNAL)
            } else {
                Snackbar.make(view!!, "Could not download data", Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok) {
                            requestPermissions(permissionsToRequest, REQUEST_PERMISSION_WRITE_EXTERNAL)
                        }
                        .show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Empty grantResults mean the request was cancelled and count as a denial. On a grant,
        // downloadWithPermission runs again, rechecks and executes the download.
        if (requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadWithPermission()
            } else {
                showErrorDialog("Could not download data")
            }
        } else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        /**
         * Request code shared by both permission requests and the result check.
         */
        val REQUEST_PERMISSION_WRITE_EXTERNAL = 13
    }
}
