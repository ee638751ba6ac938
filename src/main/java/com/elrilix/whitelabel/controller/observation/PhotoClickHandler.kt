/*
 * Opens a tapped image by pushing a PhotoViewerController, whose view model is built from that
 * image, onto the observation controller's router.
 */
package com.elrilix.whitelabel.controller.observation

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.controller.PhotoViewerController
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel

import android.view.View

/**
 * Reads rootController.router at each tap, not when the handler is built, and creates a new viewer
 * and view model for every tap.
 */
internal class PhotoClickHandler(
    private val rootController: ObservationController) : (Image, View) -> Unit {
    /**
     * The tapped view is not used. Only the image is passed on to build the viewer.
     */
    override fun invoke(image: Image, v: View) {
        // The same vertical change handler is set for push and pop, so the photo viewer opens and
        // closes with matching animations.
        rootController.router.pushController(
            RouterTransaction.with(
                PhotoViewerController(PhotoViewerViewModel.create(image)))
                .pushChangeHandler(VerticalChangeHandler())
                .popChangeHandler(VerticalChangeHandler()))
    }
}
