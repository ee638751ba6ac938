/*
 * Binds the footer's signature area from a five-part value: the signature images, a flag passed to
 * the image container, whether signing is required, and whether answers or general notes exist.
 * The add-signature button gets the thick red border only when a signature is required, none is
 * present, and there is an answer or a note. In every other case it is white. The images then go
 * to the container, together with a remove callback, an open-photo callback and a no-op Boolean
 * callback.
 */
package com.elrilix.whitelabel.controller

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.model.ExternalContact
import com.elrilix.whitelabel.model.Quinternion
import com.elrilix.whitelabel.model.SignatureImage

internal class FooterSignatureBinder(
    private val viewHolder: ObservationController.FooterViewHolder,
    private val controller: ObservationController
) : (Quinternion<List<SignatureImage>, Boolean, Boolean, Boolean, Boolean>) -> Unit {
    override fun invoke(quinternion: Quinternion<List<SignatureImage>, Boolean, Boolean, Boolean, Boolean>) {
        // Signatures marked deleted do not count as present, so a list holding only deleted ones
        // still counts as unsigned.
        val hasSignatures = quinternion.first.any { !it.signature.isDeleted() }
        val isRequired = quinternion.third
        val hasAnswers = quinternion.fourth
        val hasGeneralNotes = quinternion.fifth
        if (!isRequired || hasSignatures) {
            viewHolder.btnAddSignature.setBackgroundResource(R.drawable.btn_white)
        } else {
            if (hasAnswers || hasGeneralNotes) {
                viewHolder.btnAddSignature.setBackgroundResource(R.drawable.btn_thick_bordered_red)
            } else {
                viewHolder.btnAddSignature.setBackgroundResource(R.drawable.btn_white)
            }

        }

        val multiImageContainer = viewHolder.signatureContainer
        val user = controller.viewModel.syncManager.accountManager.user
        multiImageContainer.showPrintedName(true)
        multiImageContainer.setImages(
            quinternion.second,
            false,
            user?.id ?: -1L,
            quinternion.first.map {
                // Each image is copied with an external contact that holds the signature's name
                // and an empty email. Because of the !!, every entry must carry an image or this
                // throws.
                it.image!!.copy(
                    externalContact = ExternalContact(
                        name = it.signature.name,
                        email = ""
                    )
                )
            },
            RemoveSignatureRequest(controller),
            OpenSignaturePhoto(quinternion, controller),
            NoOpBooleanConsumer
        )
    }
}
