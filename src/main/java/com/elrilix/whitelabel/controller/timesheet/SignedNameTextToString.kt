/*
 * Maps each emitted CharSequence to a String by calling toString on it.
 */
package com.elrilix.whitelabel.controller.timesheet

/**
 * Turns emitted text into a String so the value can be compared and stored.
 */
internal class SignedNameTextToString : (CharSequence) -> String {
    override fun invoke(it: CharSequence) = it.toString()
}
