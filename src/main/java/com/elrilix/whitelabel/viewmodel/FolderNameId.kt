/*
 * A name and id pair whose toString returns only the name, so displaying it hides the id, while
 * data-class equality still compares both.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * A folder choice for the file list spinner; the spinner shows toString(), so it is the name.
 */
data class FolderNameId(val name: String, val id: Long) {
    override fun toString(): String = name
}
