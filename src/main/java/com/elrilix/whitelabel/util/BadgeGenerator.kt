/*
 * Builds circular number badges as drawables, each in a normal or a selected color scheme. The
 * four paints are created once and shared by every drawable that paint() returns. As a result,
 * setAlpha or setColorFilter on any one badge changes all badges from the same generator, and each
 * draw call resets the text size on both text paints. Each draw fills an oval over the bounds,
 * sizes the text from the bounds height, and centers the clamped number inside the oval.
 */
package com.elrilix.whitelabel.util

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable

class BadgeGenerator(
    fillColor: Int,
    lettersColor: Int,
    fillColorSelected: Int,
    lettersColorSelected: Int,
    val letterHeightPercentage: Float = 0.5f,
    typeFace: Typeface? = null
) {
    val circlePaint: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        color = fillColor
    }
    val textPaint: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        isSubpixelText = true
        // With no typeface given, the text uses a bold version of the default typeface.
        typeface = typeFace ?: Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        color = lettersColor
    }
    val circlePaintSelected: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        color = fillColorSelected
    }
    val textPaintSelected: Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        isSubpixelText = true
        typeface = typeFace ?: Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        color = lettersColorSelected
    }

    /**
     * The badge shows the number clamped to 0..99, and isSelected is fixed for the life of the
     * returned drawable.
     */
    fun paint(number: Int, isSelected: Boolean): Drawable {
        return object : Drawable() {
            override fun draw(canvas: Canvas) {
                val bounds = RectF(this.bounds)
                val digits: String = getDigits(number)
                // The oval fills the whole bounds, so bounds that are not square give an ellipse.
                canvas.drawOval(bounds, if (isSelected) circlePaintSelected else circlePaint)
                // For example, bounds 40 px tall with the default 0.5 give 20 px text. Both text
                // paints are set because they are shared by every badge.
                val letterHeight: Float = bounds.height() * letterHeightPercentage
                textPaint.textSize = letterHeight
                textPaintSelected.textSize = letterHeight
                val textHeightWithBaseline: Int = getHeightWithBaseLine(digits, if (isSelected) textPaintSelected else textPaint)
                // The y value is the text baseline. For bounds 40 tall and glyphs 14 tall, the
                // baseline is (40 + 14) / 2 = 27, so the glyphs span 13..27 and sit centered.
                canvas.drawText(digits, bounds.width() / 2f, (bounds.height() + textHeightWithBaseline) / 2f, if (isSelected) textPaintSelected else textPaint)
            }

            override fun setAlpha(alpha : Int) {
                textPaint.alpha = alpha
                textPaintSelected.alpha = alpha
                circlePaint.alpha = alpha
                circlePaintSelected.alpha = alpha
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                textPaint.colorFilter = colorFilter
                textPaintSelected.colorFilter = colorFilter
                circlePaint.colorFilter = colorFilter
                circlePaintSelected.colorFilter = colorFilter
            }

            /**
             * The badge is reported as TRANSPARENT, since only the oval is painted and the corners
             * outside it stay clear.
             */
            override fun getOpacity(): Int = PixelFormat.TRANSPARENT

            /**
             * One character returns its own bounds height. Longer text uses the smaller height of
             * its first two characters, so a taller glyph in the string does not shift the
             * centering.
             */
            private fun getHeightWithBaseLine(text: String, textPaint: Paint): Int {
                val bounds = Rect()
                textPaint.getTextBounds(text, 0, text.length, bounds)
                var baseLine: Int = bounds.height()
                if (text.length == 1) return baseLine
                val bounds1 = Rect()
                textPaint.getTextBounds(text, 0, 1, bounds1)
                val bounds2 = Rect()
                textPaint.getTextBounds(text, 1, 2, bounds2)
                baseLine = Math.min(bounds1.height(), bounds2.height())
                return baseLine
            }
        }
    }

    /**
     * Clamps the number before it becomes text: -5 gives "0" and 150 gives "99".
     */
    private fun getDigits(number: Int): String {
        return Math.max(Math.min(number, 99), 0).toString()
    }
}
