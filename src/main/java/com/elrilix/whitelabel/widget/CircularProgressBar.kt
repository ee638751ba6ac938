/*
 * Draws a progress ring. setProgress clamps the share to 0..1 and invalidates the view. onDraw
 * first paints a full faint ring, then an accent arc of 360 times the share, starting from the
 * top. Both draws use one bounds rectangle, recomputed at each size change: the padded area is
 * centred as a square and inset by half the stroke.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.elrilix.whitelabel.R

/**
 * A ring filled clockwise from the top by the given share, over a faint full ring.
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = STROKE_DP * density
        color = ContextCompat.getColor(context, R.color.colorAccent)
    }

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = STROKE_DP * density
        // The track is the accent colour at alpha 0x40 of 0xFF, about a quarter opaque, so the
        // filled arc stands out over it.
        color = ColorUtils.setAlphaComponent(progressPaint.color, TRACK_ALPHA)
    }

    private val ringBounds = RectF()

    private var progress = 0f

    /**
     * Sets the filled share, from 0 (empty) to 1 (full); values outside are clamped.
     */
    fun setProgress(progress: Float) {
        // For example, 1.4 becomes 1 (a full ring) and -0.2 becomes 0 (only the track shows).
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (DEFAULT_SIZE_DP * density).toInt()
        // Under wrap_content the view takes the 96 dp default, which is 288 px at density 3. An
        // exact size from the layout is kept.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val diameter = minOf(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom).toFloat()
        val inset = progressPaint.strokeWidth / 2
        val left = paddingLeft + (w - paddingLeft - paddingRight - diameter) / 2
        val top = paddingTop + (h - paddingTop - paddingBottom - diameter) / 2
        ringBounds.set(left + inset, top + inset, left + diameter - inset, top + diameter - inset)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawOval(ringBounds, trackPaint)
        if (progress > 0f) {
            // A progress of 0.25 sweeps 90 degrees, from twelve to three o'clock. At 1 the arc
            // closes over the whole track.
            canvas.drawArc(ringBounds, START_ANGLE, 360f * progress, false, progressPaint)
        }
    }

    companion object {
        private const val DEFAULT_SIZE_DP = 96
        private const val STROKE_DP = 8
        private const val TRACK_ALPHA = 0x40
        // 0 degrees is three o'clock, so the fill starts at twelve
        private const val START_ANGLE = -90f
    }
}
