/*
 * Builds a tappable label with a fixed-height bold title row and a detail text below it that stays
 * hidden until expanded. A tap calls click, which flips expanded; its observer shows or hides the
 * detail, computes a new height and writes it into the layout params. onMeasure places the arrow
 * at the right of the title row, and onDraw turns it by the expanded state.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.RotateDrawable
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrilix.whitelabel.R

import kotlin.properties.Delegates

class ExpandableLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val tvTitle = TextView(context)
    private val tvDetail = TextView(context)

    private val arrow = ContextCompat.getDrawable(context, R.drawable.ic_arrow_drop_right_black_24dp)
    private val arrowRect = Rect()

    /**
     * The collapsed height in pixels, and the fixed band that the arrow is centered in.
     */
    private val titleHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, resources.displayMetrics).toInt()
    private val arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
    private val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics).toInt()

    // Shows or hides the detail text and resizes the label accordingly
    var expanded: Boolean by Delegates.observable(false, {_, _, _ ->
        val desiredHeight = if (expanded) {
            tvDetail.visibility = View.VISIBLE
            // Measures the detail at the label's content width first, since while it was GONE its
            // last measured height may be zero or stale.
            tvDetail.measure(
                    View.MeasureSpec.makeMeasureSpec(width - paddingLeft - paddingRight, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Measured height already includes the detail's own top padding, plus one more padding
            // below.
            titleHeight + tvDetail.measuredHeight + padding
        } else {
            tvDetail.visibility = View.GONE
            titleHeight
        }
        // Needs layout params from a parent, so expanded should only be set once the label is
        // attached.
        layoutParams = layoutParams.apply { height = desiredHeight }
        requestLayout()
    })

    init {
        RotateDrawable()
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        tvTitle.setTextColor(0xff555555.toInt())
        tvTitle.gravity = Gravity.CENTER_VERTICAL
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tvTitle.setTypeface(tvTitle.typeface, Typeface.BOLD)
        tvDetail.setTextColor(Color.BLACK)
        tvDetail.visibility = GONE
        tvDetail.autoLinkMask = Linkify.WEB_URLS
        tvDetail.setPadding(0, padding, 0, 0)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLabel)
        // Index 0 is the first attribute of the ExpandableLabel styleable; a missing value gives
        // an empty title.
        tvTitle.text = typedArray.getString(0) ?: ""
        typedArray.recycle()

        setPadding(padding, padding, padding, padding)
        // With 12dp padding the title is 64 - 24 = 40dp tall, so top padding, title and bottom
        // padding add back up to the 64dp collapsed height.
        addView(tvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, titleHeight - padding - padding))
        addView(tvDetail)

        setOnClickListener {
            click()
        }
    }

    fun click() {
        expanded = !expanded
    }

    fun setDetailText(text: String) {
        tvDetail.text = text
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For a 64dp band and 24dp arrow this spans 20dp to 44dp vertically, inset by the right
        // padding.
        arrowRect.set(measuredWidth - arrowHeight - padding,
                (titleHeight - arrowHeight) / 2,
                measuredWidth - padding,
                (titleHeight + arrowHeight) / 2)
        arrow?.bounds = arrowRect
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Rotates around the arrow's own center, 90 degrees collapsed and 270 expanded.
        val angle = if (expanded) 270f else 90f
        canvas.rotate(angle, arrowRect.exactCenterX(), arrowRect.exactCenterY())
        arrow?.draw(canvas)
        // Undoes the rotation so later drawing on this canvas is not turned.
        canvas.rotate(-angle, arrowRect.exactCenterX(), arrowRect.exactCenterY())
    }
}
