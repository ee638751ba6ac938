/*
 * Turns any CharSequence into a String through string interpolation.
 */
package com.elrilix.whitelabel.controller

internal object ProjectChooserItemToStringLambda : (CharSequence)->String {
    override fun invoke(sequence: CharSequence): String {
        return "$sequence"
    }

}
