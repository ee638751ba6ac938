/*
 * A one-method listener that choice dialogs call back with the user's selection.
 */
package com.elrilix.whitelabel.extensions

/**
 * Answer of a choice dialog: the index of the option picked.
 */
interface OnItemSelected {
    fun onSelect(which: Int)
}
