/*
 * Full-screen photo screen without an app bar or menu that loads the view model's image into a
 * zoomable PhotoView, passing a placeholder drawable along with it.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.view.View

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.setImage
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.github.chrisbanes.photoview.PhotoView

class PhotoViewerController : BaseController<PhotoViewerViewModel> {
    override val layoutResId: Int = R.layout.controller_photo_viewer
    override var usesAppbar = false
    override var menuResId = 0

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: PhotoViewerViewModel) : super(viewModel)

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.findViewById<PhotoView>(R.id.imageView).setImage(viewModel.image, R.drawable.image_picker_placeholder)

        // White is applied only when the view model asks for it; otherwise the layout's own
        // background stays.
        if (viewModel.showWhiteBackground) {
            view.findViewById<PhotoView>(R.id.imageView).setBackgroundColor(view.resources.getColor(R.color.white))
        }
    }
}
