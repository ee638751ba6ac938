/*
 * Binds a form field whose value is a list of images. The add button logs analytics, marks the
 * form as needing a save, registers this row with the controller and starts a multi-image pick.
 * While the row is attached, the field's current image list is combined with the controller's
 * connectivity state and rendered into the image container. Remove, view and ready callbacks write
 * back to the field, push a photo viewer, or update the form view model. Every subscription goes
 * into the holder's composite subscription.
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
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class PhotosViewHolder constructor(view: View, override var mainController: FormController, var user: User?) :
    FieldBackedViewHolder(view, mainController) {

    val container: SyncMultiImageContainerRecycled by bindView(com.google.android.material.R.id.container)
    val btnAdd: Button by bindView(R.id.btnAdd)

    /**
     * Captured once at construction, so makeTextDefault can undo the italic style applied by
     * makeTextItalic.
     */
    private val defaultBtnAddTypeface: Typeface = btnAdd.typeface

    override fun makeTextItalic() {
        super.makeTextItalic()
        btnAdd.setTypeface(btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        btnAdd.typeface = defaultBtnAddTypeface
    }

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        btnAdd.setText(R.string.add_new_photo)
        btnAdd.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormAddPhoto(mainController.viewModel.form.id.toString())
            mainController.viewSaveNeeded = true
            // adapterPosition is read when the button is clicked, not at bind time, so it reflects
            // the row's position at that moment.
            mainController.setRowListener(adapterPosition)
            mainController.pickMultipleImage(true, true)
        }

        // Sharing the controller's pool lets the image views of all photo rows reuse each other's
        // recycled views.
        container.setRecycledViewPool(mainController.imagesRecycledViewPool)
        container.isInForm = true
    }

    override fun onAttach() {
        super.onAttach()
        // combineLatest emits only after both sources have produced a value, then again whenever
        // either one changes. Emissions whose image list is null are dropped.
        viewModel?.let { viewModel ->
            Observable.combineLatest(viewModel.currentValue.asObservable(), mainController.connected.asObservable(), CombinePair())
                .filter { it.first != null }
                .map {
                    // The field is flagged as required while no photos are attached
                    @Suppress("UNCHECKED_CAST")
                    val images = it.first as List<Image>
                    // An empty list, for example after the last photo is removed, marks the field
                    // as required.
                    markRequiredField(images.isEmpty())
                    @Suppress("UNCHECKED_CAST")
                    it as Pair<List<Image>, Boolean>
                }
                .observeOn(AndroidSchedulers.mainThread())
            .onError { it.printStackTrace() }.subscribe {
                // The connectivity flag comes second in the pair. The user!! assertion throws if
                // the holder was built with a null user.
                container.setImages(
                    it.second,
                    false,
                    user!!.id,
                    it.first,
                    removeImageDialog@{ index ->
                        mainController.viewModel.analytics.eventTapMobileFormRemovePhoto(mainController.viewModel.form.id.toString())
                        mainController.showDialog("Remove Photo?", "", "OK", {
                            // Filtering by position removes only the tapped entry, even if the
                            // list holds equal images: [a, b, c] with index 1 becomes [a, c].
                            // Assigning currentValue re-emits into the stream above, which redraws
                            // the container.
                            viewModel.currentValue.value = it.first.filterIndexed { position, _ -> position != index }
                        }, "Cancel")
                    },
                    { imageIndex, _ ->
                        mainController.router.pushController(
                            RouterTransaction.with(
                                PhotoViewerController(PhotoViewerViewModel.create(it.first[imageIndex]))
                            ).pushChangeHandler(VerticalChangeHandler()).popChangeHandler(VerticalChangeHandler())
                        )
                    },
                    {
                        (mainController.viewModel as FormViewModel).imagesReady.value = it
                    })
            }.addToComposite(compositeSubscription)
        }
    }
}
