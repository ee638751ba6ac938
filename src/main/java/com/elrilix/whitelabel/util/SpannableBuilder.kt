/*
 * Assembles a SpannableString from text pieces kept in the order they were added. addTextSpan only
 * records each piece, and build concatenates them and places their spans.
 */
package com.elrilix.whitelabel.util

import android.text.ParcelableSpan
import android.text.Spannable
import android.text.SpannableString

class SpannableBuilder {

    private val textSpans = ArrayList<TextSpan>()

    fun addTextSpan(text: String, vararg spans: ParcelableSpan): SpannableBuilder {
        textSpans.add(TextSpan(text, spans))
        return this
    }

    fun build(): SpannableString {
        val stringBuilder = StringBuilder()
        textSpans.forEach {
            // The first pass records each piece's start offset. For example, "ab" then "cde" start
            // at 0 and 2, so the second piece's spans cover 2 to 5.
            it.startIndex = stringBuilder.length
            stringBuilder.append(it.text)
        }
        val result = SpannableString(stringBuilder)
        textSpans.forEach {
            if (it.spans.isNotEmpty()) {
                it.spans.forEach { parcelableSpan ->
                    result.setSpan(parcelableSpan, it.startIndex,
                        it.startIndex + it.text.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
        }
        return result
    }

    private class TextSpan(internal var text: String, internal var spans: Array<out ParcelableSpan>) {
        internal var startIndex = 0
    }
}
