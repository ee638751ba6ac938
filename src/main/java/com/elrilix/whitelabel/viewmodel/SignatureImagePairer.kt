/*
 * Pairs each captured signature with the first image whose ownerId equals the signature's _id,
 * keeping signature order.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureImage

private class SignatureImagePairer(val signatures: List<Signature>) : (List<Image>) -> List<SignatureImage> {
    /**
     * first throws NoSuchElementException when a signature has no matching image.
     */
    override fun invoke(images: List<Image>): List<SignatureImage> =
            signatures.map { s -> SignatureImage(s, images.first { it.ownerId == s._id }) }
}
