/*
 * Adds a clear icon at the right-hand compound drawable slot whenever the text is non-empty,
 * whatever the focus. A tap in the icon's zone clears the text, and that clearing in turn hides
 * the icon through onTextChanged.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.elrilix.whitelabel.R

/**
 * an edit text that shows a clear icon while it has text, letting users clear it
 */
class ClearableAutoEditText : AppCompatEditText {

    /**
     * Loaded once per constructor and reused for every show of the icon.
     */
    private val clearDrawable: Drawable

    constructor(context: Context) : super(context) {
        clearDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_clear_gray_24dp)!!
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clearDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_clear_gray_24dp)!!
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        clearDrawable = ContextCompat.getDrawable(this.context, R.drawable.ic_clear_gray_24dp)!!
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The zone runs from the icon's left edge to the view's right edge over the full height.
        // For example, width 400, paddingRight 16 and icon width 24 give x from 360 to 400.
        val drawClearableStart: Int = width - paddingRight - clearDrawable.intrinsicWidth
        val drawClearableEnd: Int = width
        if (event.x >= drawClearableStart && event.x <= drawClearableEnd &&
            event.y >= 0
            && event.y <= (bottom - top)
        ) {
            // Only the release clears the text. Returning true for every event in the zone keeps
            // the whole gesture here and away from the default edit-text handling.
            if (event.action == MotionEvent.ACTION_UP) {
                setText("")
            }
            return true
        }
        return super.onTouchEvent(event)
    }


    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)

        // Empty or null text hides the icon. Any other text shows it.
        setClearIconVisible(!TextUtils.isEmpty(text))
    }

    private fun setClearIconVisible(visible: Boolean) {
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the right slot
        // where the icon sits.
        val wasVisible = compoundDrawables[2] != null
        // Only a change of state resets the drawables, and the other three slots are passed back
        // unchanged.
        if (visible != wasVisible) {
            val x = if (visible) clearDrawable else null
            setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0], compoundDrawables[1],
                x, compoundDrawables[3]
            )
        }
    }
}
