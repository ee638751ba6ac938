/*
 * Shows an image answer in a form row. bind builds an Image from the field's image reference info,
 * loads it with a placeholder, and makes the image tappable only after the load succeeds. A tap
 * pushes a photo viewer onto the form controller's router with vertical transitions. Touching the
 * row reports its adapter position to the controller as the focused row. onAttach gives each
 * attach period a new compositeSubscription, and onDetach cancels the pending image load and
 * unsubscribes it.
 */
package com.elrilix.whitelabel.controller.form

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.bindOptionalView
import butterknife.bindView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.extensions.cancelRequest
import com.elrilix.whitelabel.extensions.setImage
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showCustomNotesDialog
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.widget.TouchInterceptingLinearLayout
import com.squareup.picasso.Callback

import rx.subscriptions.CompositeSubscription

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler

class ImageReferenceViewHolder(view: View, var mainController: FormController) : FormViewHolder<FieldBackedFormFieldViewModel>(view), View.OnClickListener {

    val imageView: ImageView by bindView(com.elrilix.completecare.R.id.imageView)
    private val textView by bindView<TextView>(com.elrilix.completecare.R.id.tvTitle)
    private val noteButton: View? by bindOptionalView(R.id.noteButton)
    /**
     * Read once at construction, before any italic style is applied, so makeTextDefault can
     * restore the original face.
     */
    private val defaultTextViewTypeface = textView.typeface
    var image: Image? = null
    var compositeSubscription = CompositeSubscription()

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)
        applyNoteButton()

        textView.text = viewModel.title
        // When imageReferenceInfo is null, both the id and the image passed here are null.
        image = Image(null, viewModel.formField.imageReferenceInfo?.id, null, true, null, null, null, ImageOwnerType.ANSWER, viewModel.formField.imageReferenceInfo?.image, null, null, null, null, null, false, null, null, null)
        // A no-op listener on error replaces one left by an earlier successful bind, because
        // recycled holders are rebound to other fields.
        imageView.setImage(image!!, R.drawable.image_picker_placeholder, object : Callback.EmptyCallback() {
            override fun onSuccess() {
                imageView.setOnClickListener(this@ImageReferenceViewHolder)
            }

            override fun onError(e: Exception) {
                imageView.setOnClickListener({})
            }
        })
        (itemView as TouchInterceptingLinearLayout).setTouchInterceptListener {
            // adapterPosition is read at touch time, so it reflects the row's current place in the
            // adapter.
            mainController.setFocusedRow(adapterPosition)
        }
        if (viewModel.useItalic()) {
            makeTextItalic()
        } else {
            makeTextDefault()
        }
    }

    override fun onDetach() {
        imageView.cancelRequest()
        compositeSubscription.unsubscribe()
    }

    override fun onAttach() {
        // In RxJava 1, an unsubscribed CompositeSubscription unsubscribes anything added later, so
        // a fresh one is needed for this attach period.
        compositeSubscription.unsubscribe()
        compositeSubscription = CompositeSubscription()
    }

    override fun onClick(v: View?) {
        // image is null until the first bind, so taps before then do nothing.
        image?.let {
            mainController.router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(it)))
                    .pushChangeHandler(VerticalChangeHandler())
                    .popChangeHandler(VerticalChangeHandler()))
        }
    }

    private fun applyNoteButton() {
        // The dialog shows this value captured at bind time; the click handler reads the field
        // again only to decide whether to open it.
        val note = viewModel?.formField?.note
        // A null or empty note hides the button. Layouts without a noteButton skip both calls.
        noteButton?.setVisible(!note.isNullOrEmpty())
        noteButton?.setOnClickListener {
            if (!viewModel?.formField?.note.isNullOrEmpty()) {
                val string = mainController.resources!!.getString(R.string.note_dialog_title)
                mainController.showCustomNotesDialog(string, note!!)
            }
        }
    }

    fun makeTextItalic() {
        // Keeps the current typeface family and only adds the italic style.
        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC)
    }

    fun makeTextDefault() {
        textView.setTypeface(defaultTextViewTypeface)
    }
}
