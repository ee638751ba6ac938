/*
 * Cuts the view's text out of its background so the text shows as transparent. Whenever the view
 * has a size, both on resize and after each text change, it paints the background captured at
 * construction into a bitmap and erases the text's pixels from it. It then installs that bitmap as
 * the background and makes the real text transparent.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose text is cut out of its background, so the text itself
 * shows through as transparent.
 */
class ClearTextView : AppCompatTextView {

    /**
     * Kept because updateCustomBackground swaps the real background for its own bitmap, so each
     * rebuild starts again from this drawable.
     */
    private var originalBackground: Drawable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        originalBackground = background
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bitmap.createBitmap rejects a zero width or height, so rebuilding waits for a real size.
        if (w > 0 && h > 0) {
            updateCustomBackground(w, h)
        }
    }

    private fun updateCustomBackground(w: Int, h: Int) {

        val imageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val imageCanvas = Canvas(imageBitmap)
        if (originalBackground != null) {
            originalBackground!!.setBounds(0, 0, imageCanvas.width, imageCanvas.height)
            originalBackground!!.draw(imageCanvas)
        }
        val textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // With no background and opaque black text, textBitmap becomes a pure alpha mask of the
        // glyphs, which DST_OUT erases from imageBitmap.
        setBackground(null)
        setTextColor(Color.BLACK)
        draw(Canvas(textBitmap))
        val paint = Paint()
        paint.set(getPaint())
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_OUT))
        val imageCanvasWithHole = imageCanvas
        imageCanvasWithHole.drawBitmap(textBitmap, 0f, 0f, paint)
        setBackground(BitmapDrawable(getResources(), imageBitmap))
        // Transparent text stops the view's own text drawing from covering the hole.
        setTextColor(Color.TRANSPARENT)
        invalidate()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)

        // setText also runs before layout, while width and height are still 0, so that call is
        // skipped.
        if (width > 0 && height > 0) {
            updateCustomBackground(width, height)
        }
    }
}
