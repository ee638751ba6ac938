/*
 * Pairs each image with the signature whose _id equals the image's ownerId, keeping image order.
 * first throws NoSuchElementException when any image lacks a matching signature.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureImage

internal class SignatureImageLinker(
    private val signatures: List<Signature>
) :
    (List<Image>) -> List<SignatureImage>{
    override fun invoke(images: List<Image>): List<SignatureImage> {
        return images.map { image -> signatures.first { it._id == image.ownerId }.let { SignatureImage(it, image) } }
    }
}
