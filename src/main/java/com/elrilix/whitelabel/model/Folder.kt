/*
 * id is private, so callers can read it only through getId().
 */
package com.elrilix.whitelabel.model

/**
 * A file cabinet shown as a folder of the file list: the cabinet's server id and name.
 */
data class Folder(
    private val id: Long,
    val name: String
) {
    fun getId(): Long = id
}
