/*
 * Converts any character sequence to a String by calling toString on it.
 */
package com.elrilix.whitelabel.controller.timesheet

internal object ProjectIdTextConverter : (CharSequence) -> String {
    override fun invoke(sequence: CharSequence): String = sequence.toString()
}
