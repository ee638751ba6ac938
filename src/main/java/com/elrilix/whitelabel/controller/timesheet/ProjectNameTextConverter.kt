/*
 * Returns the String form of any character sequence via toString.
 */
package com.elrilix.whitelabel.controller.timesheet

internal object ProjectNameTextConverter : (CharSequence) -> String {
    override fun invoke(sequence: CharSequence): String = sequence.toString()
}
