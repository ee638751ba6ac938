/*
 * Turns the chooser's text into a plain String, with no trimming or other change.
 */
package com.elrilix.whitelabel.controller.timesheet

@JvmSuppressWildcards
object ProjectNameChooserToString : Function1<CharSequence, String> {
    override fun invoke(chars: CharSequence): String {
        return chars.toString()
    }
}
