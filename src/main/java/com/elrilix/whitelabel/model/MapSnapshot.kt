/*
 * Judges whether an address field is answered: either an address that is not blank or an image not
 * flagged deleted is enough, and toLoggedString prints both image ids for logs.
 */
package com.elrilix.whitelabel.model

/**
 * Value of an address form field: the address text and the map picture taken for it. Either part
 * may be missing.
 */
data class MapSnapshot(
    val address: String?,
    val image: Image?
) {
    // An image counts only while it is not flagged for deletion
    fun hasValidImage(): Boolean = image != null && !image.isDeleted()

    fun hasValidAddress(): Boolean = !address.isNullOrBlank()

    /**
     * A blank address with a live image still counts as answered.
     */
    fun isValid(): Boolean = hasValidAddress() || hasValidImage()

    fun toLoggedString(): String =
        "MapSnapshot(address=$address, image=${image?._id}/${image?.id}, validImage=${hasValidImage()})"
}
