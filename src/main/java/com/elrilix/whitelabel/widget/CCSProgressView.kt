/*
 * Draws a 270-degree arc in the accent colour and turns it with an endlessly repeating linear
 * animator. Every frame, the animator stores the new start angle and invalidates the view, and
 * onDraw paints the arc at that angle inside bounds fixed at the last size change. Attaching and
 * visibility changes re-check both conditions and start or cancel the animator, and detaching
 * always cancels it, so frames are spent only on a visible, attached view.
 */
package com.elrilix.whitelabel.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.R

/**
 * The app's busy indicator: an accent-coloured arc that turns for as long as the view is shown.
 * Callers only show and hide it.
 */
class CCSProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density

    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        // The stroke width is in pixels: 4 dp times density, so 12 px at density 3. The inset in
        // onSizeChanged is half of it.
        strokeWidth = STROKE_DP * density
        color = ContextCompat.getColor(context, R.color.colorAccent)
    }

    private val arcBounds = RectF()

    private var startAngle = 0f

    /**
     * The animator runs 0 to 360 every 1000 ms with no easing, a constant 360 degrees per second.
     * The jump from 360 back to 0 is the same angle, so the loop shows no seam.
     */
    private val spinner = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = TURN_MS
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            startAngle = it.animatedValue as Float
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content gets the default size; exact sizes from the layout are kept
        val size = (DEFAULT_SIZE_DP * density).toInt()
        // Under AT_MOST, resolveSize caps the default at the parent's limit. At density 2 the 48
        // dp default is 96 px, and an AT_MOST of 80 px yields 80.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The arc is a circle centred in the view, inset by half the stroke so it is not clipped
        val diameter = minOf(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom).toFloat()
        val inset = arcPaint.strokeWidth / 2
        // The square is centred along the longer side. A 200x100 view without padding gets
        // diameter 100, left 50 and top 0.
        val left = paddingLeft + (w - paddingLeft - paddingRight - diameter) / 2
        val top = paddingTop + (h - paddingTop - paddingBottom - diameter) / 2
        // With a 12 px stroke (inset 6), that example gives the bounds (56, 6, 144, 94).
        arcBounds.set(left + inset, top + inset, left + diameter - inset, top + diameter - inset)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(arcBounds, startAngle, SWEEP_ANGLE, false, arcPaint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateSpinning()
    }

    override fun onDetachedFromWindow() {
        spinner.cancel()
        super.onDetachedFromWindow()
    }

    @Suppress("SENSELESS_COMPARISON")
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The base constructor can call this before the spinner field is assigned
        if (spinner != null) updateSpinning()
    }

    /**
     * Turns only while the view can be seen, so a hidden indicator costs no frames.
     */
    private fun updateSpinning() {
        if (isAttachedToWindow && isShown) {
            // Calling start on a running animator would restart the turn from 0, so a repeated
            // attach or visibility call would make the arc jump.
            if (!spinner.isStarted) spinner.start()
        } else {
            spinner.cancel()
        }
    }

    companion object {
        private const val DEFAULT_SIZE_DP = 48
        private const val STROKE_DP = 4
        private const val SWEEP_ANGLE = 270f
        private const val TURN_MS = 1000L
    }
}
