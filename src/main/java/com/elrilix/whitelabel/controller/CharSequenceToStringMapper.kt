/*
 * Converts any CharSequence to a String with toString, as a reusable function object.
 */
package com.elrilix.whitelabel.controller

object CharSequenceToStringMapper : (CharSequence) -> String {
    override fun invoke(sequence: CharSequence): String {
        return sequence.toString()
    }
}
