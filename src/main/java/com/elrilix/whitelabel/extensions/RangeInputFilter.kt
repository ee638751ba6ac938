/*
 * An InputFilter that rebuilds the text an edit would produce and vetoes the edit by returning an
 * empty replacement.
 */
package com.elrilix.whitelabel.extensions

import android.text.InputFilter
import android.text.Spanned

/**
 * Accepts an edit only if the field's whole text stays a whole number from min to max (an empty
 * field is allowed); any other edit is dropped.
 */
class RangeInputFilter(private val min: Int, private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The would-be text is the kept prefix, then the inserted characters, then the kept
        // suffix; typing "5" after "1" gives "15".
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (result.isEmpty()) return null
        // Text that is not a number, such as a lone "-", or a number too large for Int blocks the
        // edit.
        val value = result.toIntOrNull() ?: return ""
        // Returning null keeps the edit as typed, while returning "" drops it.
        return if (value in min..max) null else ""
    }
}
