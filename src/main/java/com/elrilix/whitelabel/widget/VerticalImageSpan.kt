package com.elrilix.whitelabel.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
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

/**
 * An image span whose picture is centred on the line's text instead of sitting on its baseline.
 */
class VerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            // The line grows to the picture when the picture is taller than the text
            val textMetrics = paint.fontMetricsInt
            val textHeight = textMetrics.descent - textMetrics.ascent
            val centre = textMetrics.ascent + textHeight / 2
            fm.ascent = minOf(textMetrics.ascent, centre - bounds.height() / 2)
            fm.descent = maxOf(textMetrics.descent, centre + bounds.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val picture = drawable
        val textMetrics = paint.fontMetricsInt
        // y is the baseline; the picture's centre goes to the centre of the text around it
        val centre = y + (textMetrics.descent + textMetrics.ascent) / 2
        canvas.save()
        canvas.translate(x, (centre - picture.bounds.height() / 2).toFloat())
        picture.draw(canvas)
        canvas.restore()
    }
}
