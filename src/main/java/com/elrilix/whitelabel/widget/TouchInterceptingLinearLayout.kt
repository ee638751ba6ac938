/*
 * Calls touchInterceptListener on each ACTION_DOWN that reaches onInterceptTouchEvent, then
 * returns the base result. The gesture is never claimed here, so the children keep receiving it.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A LinearLayout that reports each touch that starts anywhere inside it, before its children get
 * it. The touch itself is not taken, so the children still handle it.
 */
class TouchInterceptingLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var touchInterceptListener: (() -> Unit)? = null

    /**
     * The Kotlin property already generates a setTouchInterceptListener with the same JVM
     * signature, so this method needs another JVM name.
     */
    @JvmName("setTouchInterceptListenerFunction")
    fun setTouchInterceptListener(listener: () -> Unit) {
        touchInterceptListener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            touchInterceptListener?.invoke()
        }
        return super.onInterceptTouchEvent(ev)
    }
}
