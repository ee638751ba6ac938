/*
 * Singleton function returning the toString result of the given CharSequence.
 */
package com.elrilix.whitelabel.controller.timesheet

internal object CharSequenceToStringThree : (CharSequence) -> String {
    override fun invoke(p1: CharSequence): String {
        return p1.toString()
    }
}
