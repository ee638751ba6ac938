/*
 * An ImageView that measures itself to a width-to-height ratio given as a "w:h" attribute. The
 * ratio stays 1:1 when the attribute is missing. The size is derived from the width unless the
 * width spec is UNSPECIFIED.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.elrilix.whitelabel.R

class AspectRatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
: ImageView(context, attrs, defStyleAttr) {

    private var aspectRatio = 1f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView).apply {
            // A missing attribute skips parsing through the safe calls. "4:3" yields 4/3. A value
            // with no ":" has one part that is both first and last, so the ratio is 1.
            getString(0)?.splitToSequence(":")?.apply {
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
            height = (width / aspectRatio).toInt()
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec)
            // With an unspecified width, a height of 300 and a 4/3 ratio give a width of 400.
            // toInt drops any fractional pixel.
            width = (height * aspectRatio).toInt()
        }
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
    }
}
