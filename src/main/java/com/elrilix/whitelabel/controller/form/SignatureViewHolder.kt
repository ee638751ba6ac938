/*
 * Shows a signature form field as a row with an add button and a container of signature images.
 * Tapping add records an analytics event, marks the form as needing a save, stores this row's
 * position on the controller and pushes a signature capture screen. While attached, the row
 * watches the field's value together with the controller's connectivity. It flags the field as
 * required when the list is empty and draws each signature with its signer's name as the printed
 * name. Removing a signature asks for confirmation and writes back a shorter list, and tapping an
 * image opens a photo viewer.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.Button

import butterknife.bindView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.controller.SignatureController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class SignatureViewHolder(view: View, override var mainController: FormController, var user: User?) : FieldBackedViewHolder(view, mainController) {

    val container: SyncMultiImageContainerRecycled by bindView(com.google.android.material.R.id.container)
    val btnAdd: Button by bindView(R.id.btnAdd)

    /**
     * Captured at construction so makeTextDefault can restore the original typeface after
     * makeTextItalic has changed it.
     */
    private val defaultBtnAddTypeface: Typeface = btnAdd.typeface

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        btnAdd.setText(R.string.add_signature)

        btnAdd.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormAddSignature(mainController.viewModel.form.id.toString())
            mainController.setViewSaveNeeded(true)
            // The row's adapter position is stored on the controller before the signature screen
            // is pushed.
            mainController.setRowListener(adapterPosition)
            mainController.router.pushController(RouterTransaction.with(SignatureController(SignatureViewModel.create(), mainController))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler()))
        }

        // Image rows share the controller's view pool, so views can be reused across form rows.
        container.setRecycledViewPool(mainController.imagesRecycledViewPool)
        container.isInForm = true
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // The current typeface is passed, so its family is kept and only the italic style is
        // added.
        btnAdd.setTypeface(btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        btnAdd.setTypeface(defaultBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // combineLatest emits only after both the value and the connectivity have emitted once,
        // and again on each later change to either. Null values are dropped, and the map updates
        // the required marker as a side effect, so an empty list gives markRequiredField(true).
        viewModel?.let { viewModel ->
            val required = Observable.combineLatest(viewModel.currentValue.asObservable(),
                    mainController.connected.asObservable(),
                    CombinePair())
                    .filter {
                        it.first != null
                    }.map {
                        // The cast assumes every non-null field value is a list of SignatureImage.
                        markRequiredField((it.first as List<SignatureImage>).isEmpty())
                        it as Pair<List<SignatureImage>, Boolean>
                    }.observeOn(AndroidSchedulers.mainThread())

            val subscription = required
                    .onError { it.printStackTrace() }
                    .subscribe { (first, second) ->
                        container.showPrintedName(true).setImages(
                                second,
                                false,
                                user?.id ?: -1L,
                                first.map { img ->
                                    // the signer's name is shown as the printed name through the image's contact
                                    img.image!!.copy(externalContact = ExternalContact(name = img.signature.name, company = ""))
                                },
                                { index ->
                                    mainController.viewModel.analytics.eventTapMobileFormRemoveSignature(mainController.viewModel.form.id.toString())

                                    // The index is checked against the list captured at this
                                    // emission. Removing index 1 of three signatures writes back
                                    // the items at 0 and 2, which re-triggers the stream and
                                    // redraws the row.
                                    if (index < first.size) {
                                        mainController.showDialog("Remove Signature?", "", "OK", {
                                            this@SignatureViewHolder.viewModel?.currentValue?.value = first.filterIndexed { idx, _ -> idx != index }
                                        }, "Cancel")
                                    }
                                },
                                { idx, _ ->
                                    if (idx < first.size) {
                                        // The tapped signature's image is opened in the photo
                                        // viewer.
                                        mainController.router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(first[idx].image!!)))
                                                .pushChangeHandler(VerticalChangeHandler())
                                                .popChangeHandler(VerticalChangeHandler()))
                                    }
                                },
                                {})
                    }
            // The subscription is added to the holder's composite.
            subscription.addToComposite(compositeSubscription)
        }
    }
}
