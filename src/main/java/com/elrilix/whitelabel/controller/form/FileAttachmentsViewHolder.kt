/*
 * Binds a form field that lists its attached files and offers a button to add more. On bind, the
 * button records an analytics event, marks the form as needing a save, stores this row's position
 * on the controller and opens the file picker. On attach, the field's current value is combined
 * with the controller's connectivity flag. Each non-null emission flags the field as required when
 * the list is empty, then hands the list to the recycler on the main thread with download and
 * delete callbacks.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.Button

import butterknife.bindView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.FileAttachmentRecyclerView

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

/**
 * Shows the files attached to a form field and a button to add new ones.
 */
class FileAttachmentsViewHolder(view: View, override var mainController: FormController, var user: User?) : FieldBackedViewHolder(view, mainController) {

    val container: FileAttachmentRecyclerView by bindView(com.google.android.material.R.id.container)
    val btnAdd: Button by bindView(R.id.btnAdd)
    /**
     * Captured once at construction, because makeTextItalic derives its italic style from whatever
     * typeface is current; makeTextDefault restores this saved value.
     */
    private val defaultBtnAddTypeface: Typeface = btnAdd.typeface

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        // Uses the controller's shared pool so attachment item views can be reused across rows.
        container.setRecycledViewPool(mainController.fileAttachmentsRecycledViewPool)

        btnAdd.setText(R.string.add_new_file)
        btnAdd.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormAddFiles(mainController.viewModel.form.id.toString())
            mainController.setViewSaveNeeded(true)
            // Set before initiateFilePicker, so the controller holds this row's adapter position
            // while the picker is open.
            mainController.rowListener = adapterPosition
            mainController.initiateFilePicker()
        }
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        btnAdd.setTypeface(btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        btnAdd.setTypeface(defaultBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()

        // Nothing is subscribed until a view model has been bound. Any change to the value or to
        // connectivity re-renders the list.
        viewModel?.let { viewModel ->
            Observable.combineLatest(viewModel.currentValue.asObservable(), mainController.connected.asObservable(), CombinePair())
                    .filter { it.first != null }
                    .map {
                        // An empty list passes true. For example, zero attachments marks the field
                        // as required; one or more clears the mark.
                        markRequiredField((it.first as List<FileAttachment>).isEmpty())
                        it as Pair<List<FileAttachment>, Boolean>
                    }.observeOn(AndroidSchedulers.mainThread())
                    .onError { }
                    .subscribe { pair ->
                        container.setFiles(pair.first, { position, _ ->
                            mainController.showDialog("Download File?", "Tap OK to confirm you wish to download this File.", "Ok", {
                                // The position indexes the list from this same emission, so it
                                // matches what the recycler displays. Both later callbacks delete
                                // the file at the tapped position without a dialog.
                                mainController.downloadFile(pair.first[position])
                            }, "Cancel")
                        }, { position ->
                            mainController.deleteFile(pair.first[position])
                        }, { position ->
                            mainController.deleteFile(pair.first[position])
                        })
                    }
                    .addToComposite(compositeSubscription)
        }
    }
}
