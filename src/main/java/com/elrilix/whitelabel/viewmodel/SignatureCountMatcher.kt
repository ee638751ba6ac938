/*
 * Predicate that is true only when the image list has exactly as many entries as the captured
 * signature list.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Signature

private class SignatureCountMatcher(val signatures: List<Signature>) : (List<Image>) -> Boolean {
    override fun invoke(images: List<Image>): Boolean = images.size == signatures.size
}
