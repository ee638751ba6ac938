package com.elrilix.whitelabel.model

/**
 * The reference picture shown with an image-reference form field: the server image id and URL.
 */
data class ImageReferenceInfo(
    val id: Long?,
    val image: String?
)
