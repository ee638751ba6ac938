// Stand-in for com.github.chrisbanes:PhotoView (not served by any registry): an ImageView that shows
// its picture fitted to the view and lets the user zoom it with two fingers or a double tap, and
// move the zoomed picture with one finger.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    // The fitted picture before any zoom, and the user's zoom and move on top of it
    private val baseMatrix = Matrix()
    private val suppMatrix = Matrix()
    private val drawMatrix = Matrix()

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val target = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = target / scale
            suppMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    /**
     * Unlike PhotoView, this stub has no fling handling, so a zoomed picture stops moving when the
     * finger lifts.
     */
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scaleDetector.isInProgress) return false
            suppMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }

        // A double tap zooms in to the tapped point, or back out to the fitted picture
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (scale > MIN_SCALE) {
                suppMatrix.reset()
            } else {
                // The stub jumps in one step to 2.5 times, while PhotoView animates a double tap
                // through 1, 1.75 and 3 scale and back to 1.
                suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.x, e.y)
            }
            applyMatrix()
            return true
        }
    })

    private val scale: Float
        get() {
            val values = FloatArray(9)
            suppMatrix.getValues(values)
            return values[Matrix.MSCALE_X]
        }

    // False while the ImageView constructor runs (it may set a picture before these fields exist)
    private var ready = false

    init {
        super.setScaleType(ScaleType.MATRIX)
        ready = true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (!ready) return
        suppMatrix.reset()
        fitPicture()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (ready) fitPicture()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        parent?.requestDisallowInterceptTouchEvent(scale > MIN_SCALE)
        return true
    }

    // Centres the whole picture in the view, as FIT_CENTER does
    private fun fitPicture() {
        val d = drawable ?: return
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        if (viewWidth <= 0f || viewHeight <= 0f || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        baseMatrix.setRectToRect(
            RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
            RectF(0f, 0f, viewWidth, viewHeight),
            Matrix.ScaleToFit.CENTER
        )
        applyMatrix()
    }

    // Keeps the zoomed picture covering the view (or centred where it is smaller), then draws it
    private fun applyMatrix() {
        val d = drawable ?: return
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(suppMatrix)
        val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
        drawMatrix.mapRect(rect)
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        val dx = when {
            rect.width() <= viewWidth -> (viewWidth - rect.width()) / 2 - rect.left
            rect.left > 0 -> -rect.left
            rect.right < viewWidth -> viewWidth - rect.right
            else -> 0f
        }
        val dy = when {
            rect.height() <= viewHeight -> (viewHeight - rect.height()) / 2 - rect.top
            rect.top > 0 -> -rect.top
            rect.bottom < viewHeight -> viewHeight - rect.bottom
            else -> 0f
        }
        suppMatrix.postTranslate(dx, dy)
        drawMatrix.postTranslate(dx, dy)
        imageMatrix = drawMatrix
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 3f
        const val DOUBLE_TAP_SCALE = 2.5f
    }
}
