/*
 * Chains the signature post after its image upload: the uploaded Image's id is written onto the
 * saved Signature in place, which is then sent through service.postSignature.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Signature
import rx.Observable

internal class PostSignatureImageFunction(private val savedSignature: Signature, val manager: PostDataManager) :
        Function1<Image, Observable<out Signature>> {
    override fun invoke(image: Image): Observable<out Signature> {
        savedSignature.externalImageId = image.id
        // Post the signature
        return manager.service.postSignature(savedSignature)
    }
}
