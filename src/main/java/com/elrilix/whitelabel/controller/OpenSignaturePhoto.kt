/*
 * Opens a tapped signature's image full screen by pushing a photo viewer controller onto the
 * router, with vertical change handlers for both the push and the pop.
 */
package com.elrilix.whitelabel.controller

import android.view.View

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.model.Quinternion
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel

internal class OpenSignaturePhoto(
    private val quinternion: Quinternion<List<SignatureImage>, Boolean, Boolean, Boolean, Boolean>,
    private val controller: ObservationController
) : (Int, View) -> Unit {
    override fun invoke(position: Int, view: View) {
        // Positions at or beyond the signature list size open nothing. The image at a valid
        // position must be non-null, or the !! throws.
        if (position < quinternion.first.size) {
            controller.router
                .pushController(
                    RouterTransaction.with(
                        PhotoViewerController(
                            PhotoViewerViewModel.create(
                                quinternion.first[position].image!!
                            )
                        )
                    )
                        .pushChangeHandler(VerticalChangeHandler())
                        .popChangeHandler(VerticalChangeHandler())
                )
        }
    }
}
