/*
 * Listeners are registered through the companion: adding first removes any earlier registration of
 * the same listener, then builds an instance that hooks itself into the view tree in init. Each
 * layout pass measures how much of the window is hidden and calls back only when the keyboard
 * state changes; removing unhooks it and drops the map entry.
 */
package com.elrilix.whitelabel.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells a listener when the soft keyboard opens or closes, by watching how much of the activity's
 * content view the window still shows.
 */
class KeyboardUtils private constructor(
        activity: Activity,
        private val callback: SoftKeyboardToggleListener
) : ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    private val rootView: View = activity.findViewById<View>(android.R.id.content).rootView
    private val screenDensity = activity.resources.displayMetrics.density
    /**
     * Null until the first layout, so the first pass always reports the current state.
     */
    private var previousValue: Boolean? = null

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        rootView.getWindowVisibleDisplayFrame(visible)
        // heightDiff is the pixel height the window does not show: root 2400 px minus visible 1500
        // px gives 900 px, which with density 3 is 300 dp, above the threshold, so the keyboard
        // counts as open.
        val heightDiff = rootView.rootView.height - (visible.bottom - visible.top)
        // More than this much hidden (in dp) can only be a keyboard, not the system bars.
        val isVisible = heightDiff / screenDensity > MAGIC_NUMBER_DP
        if (previousValue != isVisible) {
            previousValue = isVisible
            callback.onToggleSoftKeyboard(isVisible)
        }
    }

    private fun removeListener() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    companion object {
        private const val MAGIC_NUMBER_DP = 200
        private val listeners = HashMap<SoftKeyboardToggleListener, KeyboardUtils>()

        fun addKeyboardToggleListener(activity: Activity, listener: SoftKeyboardToggleListener) {
            removeKeyboardToggleListener(listener)
            listeners[listener] = KeyboardUtils(activity, listener)
        }

        fun removeKeyboardToggleListener(listener: SoftKeyboardToggleListener) {
            listeners.remove(listener)?.removeListener()
        }
    }
}
