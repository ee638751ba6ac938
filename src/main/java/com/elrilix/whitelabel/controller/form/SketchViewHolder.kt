/*
 * Shows a form field's list of sketch images as a row, with buttons to add a sketch, view one full
 * screen or remove one. bind wires the add button to push a sketch editor on the form controller's
 * router and sets up the image container. onAttach joins the field's current value with the
 * controller's connection state, so each change to either redraws the container on the main thread
 * and refreshes the required-field marker. A confirmed removal writes a shorter list back to the
 * same current value, which re-emits and redraws the row. The subscription goes into
 * compositeSubscription.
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
import com.elrilix.whitelabel.controller.SketchController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.SketchImage
import com.elrilix.whitelabel.model.User
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.SketchViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled
import kotlin.Pair
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class SketchViewHolder(
    view: View,
    override var mainController: FormController,
    var user: User?
) : FieldBackedViewHolder(view, mainController) {

    val container: SyncMultiImageContainerRecycled by bindView(com.google.android.material.R.id.container)


    val btnAdd: Button by bindView(R.id.btnAdd)

    /**
     * Read once at construction, before any italic style is applied, so makeTextDefault can
     * restore the button's original typeface.
     */
    private val defaultBtnAddTypeface: Typeface = btnAdd.typeface

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        btnAdd.setText(R.string.add_sketch)
        btnAdd.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormAddSketch(mainController.viewModel.form.id.toString())
            // The form is flagged as needing a save and this row's adapter position is handed over
            // before the sketch screen is pushed.
            mainController.setViewSaveNeeded(true)
            mainController.setRowListener(adapterPosition)
            mainController.router.pushController(
                RouterTransaction.with(SketchController(SketchViewModel.create(), mainController))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler())
            )
        }
        // The container gets the controller's shared imagesRecycledViewPool again on every bind,
        // because holders are reused across rows.
        container.setRecycledViewPool(mainController.imagesRecycledViewPool)
        container.isInForm = true
    }

    override fun makeTextItalic() {
        super.makeTextItalic()
        // Passing the current typeface keeps its family and adds only the italic style.
        btnAdd.setTypeface(btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()
        btnAdd.setTypeface(defaultBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // combineLatest emits only once both streams have emitted, and then again whenever either
        // one changes, paired with the other's latest value.
        viewModel?.let { viewModel ->
            Observable
                .combineLatest(
                    viewModel.currentValue.asObservable(),
                    mainController.connected.asObservable(),
                    CombinePair()
                )
                .filter { pair -> pair.first != null }
                .map { pair ->
                    markRequiredField((pair.first as List<SketchImage>).isEmpty())
                    // Null values were filtered out above, so only real lists reach here. The
                    // required marker follows emptiness, so an empty list gives
                    // markRequiredField(true).
                    pair as Pair<List<SketchImage>, Boolean>
                }
                .observeOn(AndroidSchedulers.mainThread())
                .onError { }
                .subscribe { pair ->
                    container
                        .showPrintedName(true)
                        .setImages(
                            pair.second,
                            false,
                            user!!.id,
                            pair.first.map { it.image!!.copy(externalContact = ExternalContact(-1L, null, -1L, it.sketch.name, "", null, null)) },
                            { index ->
                                mainController.viewModel.analytics.eventTapMobileFormRemoveSketch(mainController.viewModel.form.id.toString())
                                // The container supplies the index, and it is checked against the
                                // list from this same emission before the dialog is shown.
                                if (index < pair.first.size) {
                                    mainController.showDialog(
                                        "Remove Sketch?",
                                        "",
                                        "OK",
                                        {
                                            // The row is marked changed before the new list is
                                            // written, so the change is recorded when the value
                                            // re-emits.
                                            isChanged = true
                                            // Keeps every entry except the tapped one. For
                                            // example, removing index 1 from [a, b, c] writes [a,
                                            // c], which flows back through combineLatest and
                                            // redraws the container.
                                            viewModel.currentValue.value = pair.first.filterIndexed { position, _ -> position != index }
                                        },
                                        "Cancel"
                                    )
                                }
                            },
                            { index, _ ->
                                if (index < pair.first.size) {
                                    // Opens the tapped sketch's image in a full-screen viewer with
                                    // the same vertical transition used for adding.
                                    mainController.router.pushController(
                                        RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(pair.first[index].image!!)))
                                            .pushChangeHandler(VerticalChangeHandler())
                                            .popChangeHandler(VerticalChangeHandler())
                                    )
                                }
                            },
                            {

                            }
                        )
                }
                .addToComposite(compositeSubscription)


        }
    }

}
