/*
 * Pairs a signature with its loaded picture; with no image set, the size check is false.
 */
package com.elrilix.whitelabel.model

/**
 * A signature with the picture of the signing, once that image row is loaded.
 */
data class SignatureImage(
    val signature: Signature,
    var image: Image? = null
) {
    fun exceedsFilepickerSizeLimit(): Boolean = image?.exceedsFilepickerSizeLimit() ?: false
}
