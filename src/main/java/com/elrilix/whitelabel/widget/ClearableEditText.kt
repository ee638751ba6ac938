/*
 * An edit text that shows a clear icon on the right only while it is focused and holds text.
 * onFocusChanged and onTextChanged decide visibility through setClearIconVisible. onTouchEvent
 * treats a release inside the icon zone as a clear request. A registered
 * OnHandleClearClickTextListener replaces the default clearing, so with a listener set the text is
 * left as it is unless the listener changes it.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.elrilix.whitelabel.R

/**
 * As the name says, this is a wrapper for {@link EditText} that lets users clear the text of the
 * edittext
 */
class ClearableEditText : AppCompatEditText {

    /**
     * Null means a clear tap empties the text. When this is set, the tap is only reported.
     */
    private var onHandleClearClickTextListener: OnHandleClearClickTextListener? = null

    /**
     * Loaded once per constructor and reused each time the icon is shown.
     */
    private val clearDrawable: Drawable

    constructor(context: Context) : super(context) {
        clearDrawable =
            ContextCompat.getDrawable(this.context, R.drawable.ic_clear_gray_24dp)!!
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clearDrawable =
            ContextCompat.getDrawable(this.context, R.drawable.ic_clear_gray_24dp)!!
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        clearDrawable =
            ContextCompat.getDrawable(this.context, R.drawable.ic_clear_gray_24dp)!!
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    fun setOnClearClickTextListener(onHandleClearClickTextListener: OnHandleClearClickTextListener) {
        this.onHandleClearClickTextListener = onHandleClearClickTextListener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Same zone as the icon, measured from the right edge and covering the full height; it is
        // checked only while the icon is shown.
        val drawClearableStart: Int = width - paddingRight - clearDrawable.intrinsicWidth
        val drawClearableEnd: Int = width
        if (compoundDrawables[2] != null &&
            event.x >= drawClearableStart && event.x <= drawClearableEnd &&
            event.y >= 0
            && event.y <= (bottom - top)
        ) {
            // Down and move events in the zone are consumed without action, so only the release
            // triggers the clear.
            if (event.action == MotionEvent.ACTION_UP) {
                if (onHandleClearClickTextListener != null) {
                    onHandleClearClickTextListener?.onClearClick()
                } else {
                    setText("")
                }
            }
            return true
        }
        return super.onTouchEvent(event)
    }


    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Gaining focus shows the icon only if there is text. Losing focus always hides it.
        if (focused)
            setClearIconVisible(!TextUtils.isEmpty(text))
        else
            setClearIconVisible(false)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)

        // While unfocused, text changes leave the icon hidden; it is hidden on focus loss and only
        // onFocusChanged can show it again.
        if (isFocused) {
            setClearIconVisible(!TextUtils.isEmpty(text))
        }

    }

    private fun setClearIconVisible(visible: Boolean) {
        // Index 2 of compoundDrawables is the right slot, so a non-null entry there counts as the
        // icon being shown.
        val wasVisible = compoundDrawables[2] != null
        if (visible != wasVisible) {
            // Left, top and bottom drawables are passed back so that only the right slot changes.
            val x = if (visible) clearDrawable else null
            setCompoundDrawablesWithIntrinsicBounds(
                compoundDrawables[0], compoundDrawables[1],
                x, compoundDrawables[3]
            )
        }
    }

    /**
     * Called on the release of a tap in the clear zone, instead of clearing the text.
     */
    interface OnHandleClearClickTextListener {
        fun onClearClick()
    }
}
