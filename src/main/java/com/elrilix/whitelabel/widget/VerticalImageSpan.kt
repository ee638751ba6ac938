package com.elrilix.whitelabel.widget

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.addImageAtStart(
    imgSrc: Int,
    imgWidth: Int,
    imgHeight: Int,
) {
    val builder = SpannableStringBuilder(this.text)
    // A span over the first character means an earlier call inserted an image, so it is removed
    // along with its two-space placeholder before adding a new one.
    val spans = builder.getSpans(0, 1, VerticalImageSpan::class.java)

    if (spans.isNotEmpty()) {
        builder.removeSpan(spans[0])
        builder.replace(0, 2, "")
    }

    val drawable: Drawable? =
        if (imgSrc != -1)
            ContextCompat.getDrawable(context, imgSrc)
        else
            null

    drawable?.run {
        // Mutate so the bounds set here do not change other users of the same drawable.
        mutate()
        setBounds(0, 0, imgWidth, imgHeight)


        // Two spaces: the first carries the image, the second separates it from the text.
        builder.insert(0, "  ")
        builder.setSpan(VerticalImageSpan(this), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    this.setText(builder, TextView.BufferType.SPANNABLE)
}
