/*
 * A FrameLayout that forces its measured size to a width-to-height ratio read from a "w:h" layout
 * attribute, with 1:1 used when the attribute is absent.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.elrilix.whitelabel.R

class AspectRatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
: FrameLayout(context, attrs, defStyleAttr) {

    private var aspectRatio = 1f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout).apply {
            val ratio = getString(0) ?: "1:1"
            ratio.splitToSequence(":").apply {
                // Only the first and last parts are used, so "16:9" gives about 1.78. A
                // non-numeric part makes toFloat throw during inflation.
                aspectRatio = first().toFloat() / last().toFloat()
            }
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width drives the height unless the width is unspecified
        val width: Int
        val height: Int
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec)
            // With a width of 720 px and a ratio of 16/9, the height becomes 405. Both sizes are
            // passed down as EXACTLY, so children are measured against the forced box.
            height = (width / aspectRatio).toInt()
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec)
            width = (height * aspectRatio).toInt()
        }
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
