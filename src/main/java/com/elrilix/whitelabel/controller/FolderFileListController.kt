/*
 * Shows the files inside one selected folder as a searchable list and opens a chosen file as a
 * PDF. The search field feeds viewModel.search, which controls the clear button and the
 * highlighting that bindViewHolder applies to each row title. Tapping a row records analytics and
 * stores the file id in viewModel.selectedFileId. If the device is offline and has no cached file,
 * it shows a dialog; otherwise downloadWithPermission runs, which may request storage permission
 * first. After that, downloadCommand runs, and its executing, elements and errors streams drive a
 * progress dialog, the PDF viewer intent and an error dialog.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FileListViewModel
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import conductor.butterknife.bindView
import rx.android.schedulers.AndroidSchedulers

/**
 * Controller for previewing/downloading within a specific folder
 */
class FolderFileListController<DataType : DbModel> : FilterableListController<DataType, FileListViewModel<DataType>, FileListController.ViewHolder> {
    companion object {
        /**
         * Passed to requestPermissions and matched again in onRequestPermissionsResult to tell
         * this controller's storage request apart from others.
         */
        const val REQUEST_PERMISSION_WRITE_EXTERNAL = 13
    }

    constructor(bundle: Bundle): super(bundle)
    constructor(viewModel: FileListViewModel<DataType>): super(viewModel)

    override val layoutResId = R.layout.controller_searchable_list_with_header
    override val menuResId = R.menu.support_home

    /**
     * Returning true lets bindViewHolder build highlighted titles whenever the search text is
     * non-empty.
     */
    override fun highlightSearch() = true

    val etSearch: EditText by bindView(com.elrilix.completecare.R.id.etSearch)
    val btnClear: ImageButton by bindView(com.elrilix.completecare.R.id.btnClear)

    override fun onBindView(view: View) {
        super.onBindView(view)

        view.findViewById<AppCompatTextView>(R.id.tvHeader)
                .text = viewModel.selectedFolderName
        // Each edit is copied into viewModel.search, which bindViewHolder reads when it styles row
        // titles.
        RxTextView.textChanges(etSearch).map { it.toString() }.bindToLifecycle(this).bindTo(viewModel.search)

        RxTextView.textChanges(etSearch)
                .bindToLifecycle(this)
                .map { it.toString() }
                .subscribe {
                    // The button hides only when both the field text and the stored search are
                    // empty; typing "a" shows it.
                    btnClear.visibility = if (it.isNullOrEmpty() && viewModel.search.value.isEmpty()) View.GONE else View.VISIBLE
                }

        RxView.clicks(btnClear).map(VoidToUnit).bindToLifecycle(this)
                .subscribe {
                    // The stored search is reset as well as the field, so the visibility check
                    // above sees both empty and hides the button.
                    viewModel.search.value = ""
                    etSearch.setText("")
                    etSearch.hideKeyboard()
                    etSearch.clearFocus()
                    // Rebinding every row removes the highlight spans, because the search is now
                    // empty.
                    recyclerView.adapter!!.notifyDataSetChanged()
                    recyclerView.smoothScrollToPosition(0)
                }

        etSearch.hint = viewModel.searchPlaceholder

        // Kept outside the subscriber so the dialog created on a true emission can be dismissed on
        // a later false emission.
        var progressDialog: Dialog? = null
        viewModel.downloadCommand.executing
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe {
                    if (it) {
                        // Guards against opening a second dialog if executing emits true again
                        // while one is already showing.
                        if (!(progressDialog?.isShowing ?: false)) {
                            val dialogView = LayoutInflater.from(activity).inflate(R.layout.animated_dialog, null)
                            progressDialog = AlertDialog.Builder(activity)
                                    .setView(dialogView)
                                    .setTitle("Downloading File")
                                    .setMessage("Please wait...")
                                    .setCancelable(false)
                                    .show()
                        }
                    } else {
                        if (progressDialog?.isShowing ?: false) {
                            progressDialog?.dismiss()
                        }
                    }
                }

        // Each emitted value is used as the file's URI and opened as a PDF; the read grant lets
        // the external viewer access it.
        viewModel.downloadCommand.elements.bindToLifecycle(this).subscribe {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(it, "application/pdf")
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                startActivity(intent)
            } catch (e: java.lang.Exception) {
                // Any exception from startActivity is reported this way, including the case where
                // no app handles the intent.
                showErrorDialog("There are no PDF viewers installed on this device.")
            }
        }
        viewModel.downloadCommand.errors.bindToLifecycle(this).subscribe { showErrorDialog("A problem occurred while downloading your file. Please try again.") }
    }

    override fun viewHolder(parent: ViewGroup): FileListController.ViewHolder {
        return FileListController.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_searchable_list, parent, false))
    }

    override fun bindViewHolder(viewHolder: FileListController.ViewHolder, data: DataType) {
        val name = viewModel.titleForModel(data)

        val search = viewModel.search.value

        if (highlightSearch() && search.isNotEmpty()) {
            viewHolder.textView.text = buildSpannableWithSearch(name, search, highlightColor())
        } else {
            viewHolder.textView.text = name
        }

        // The listener captures this row's data, so each tap stores the matching _id before
        // downloading.
        viewHolder.itemView.setOnClickListener {
            viewModel.analytics.eventTapFileCabinetFileSelected()
            viewModel.selectedFileId = data._id
            // The download goes ahead if the device is online or a cached file exists; only the
            // offline-and-uncached case stops here.
            if (!viewModel.hasInternetConnection() && !viewModel.hasCashedFile)
                showDialog("Failure Downloading PDF", "The Internet connection appears to be offline")
            else downloadWithPermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_PERMISSION_WRITE_EXTERNAL -> {
                // An empty result array, as happens when the request is interrupted, is treated
                // the same as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    downloadWithPermission()
                else
                    showErrorDialog("Could not download data")
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun downloadWithPermission() {
        // Permission is checked only below API 33 (TIRAMISU); on newer versions the download runs
        // directly.
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

            // The rationale check returns true after an earlier denial, and then a Snackbar asks
            // the user to confirm before the request is repeated; otherwise the request is made
            // immediately.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL)
            } else {
                Snackbar.make(view!!, "Could not download data", Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok) {
                            requestPermissions(permissions, REQUEST_PERMISSION_WRITE_EXTERNAL)
                        }
                        .show()
            }
        } else {
            // The command takes no argument; the file it downloads comes from selectedFileId,
            // which the row click set earlier.
            viewModel.downloadCommand.execute(Unit)
        }
    }

}
