/*
 * Stores a locally saved Signature once the server has created it, giving it the server's id and
 * the id of the server-side image.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Signature
import rx.Observable

internal class PostSignatureFunction(private val savedSignature: Signature, val manager: PostDataManager) :
        Function1<Signature, Observable<out Signature>> {
    override fun invoke(signature: Signature): Observable<out Signature> {
        // Set signature id
        savedSignature.id = signature.id
        // Update with the ID of the created object
        val finalSignature = savedSignature.copy(externalImageId = signature.image?.id)
        return manager.update(finalSignature, Signature::class.java, signature.id, null)
    }
}
