package com.elrilix.whitelabel.model

/**
 * A file kept on the server: a cabinet file's document, or the PDF of a procedure, process flow or
 * safety data sheet. file is the stored file name.
 */
data class File(
    val id: Long,
    val url: String,
    val lat: Double? = null,
    val lng: Double? = null,
    val file: String? = null
)
