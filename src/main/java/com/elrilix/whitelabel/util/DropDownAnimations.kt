/*
 * View animations for the expandable chooser: the list fades, the arrow rotates, and the label and
 * search field swap, all over the same 200 ms. Running animations are cancelled first, so quick
 * toggles start from the current alpha or rotation instead of stacking. The extension versions
 * only forward to the plain functions; their JvmName keeps them from clashing with those
 * functions, which have the same JVM signature.
 */
package com.elrilix.whitelabel.util

import android.view.View

private const val DROP_DOWN_DURATION = 200L

/**
 * The chooser drop-downs pass their current state: expanded = true closes the list, false opens
 * it. A closing list stays shown until it has faded out.
 */
fun animateDropDown(view: View, expanded: Boolean) {
    view.animate().cancel()
    if (expanded) {
        // The end action runs only if the fade completes; a later call cancels it, so a list
        // reopened mid-fade is never hidden afterwards.
        view.animate().alpha(0f).setDuration(DROP_DOWN_DURATION).withEndAction { view.visibility = View.GONE }.start()
    } else {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DROP_DOWN_DURATION).start()
    }
}

@JvmName("animateDropDownOf")
fun View.animateDropDown(expanded: Boolean) = animateDropDown(this, expanded)

/**
 * Turns the arrow down (closed) or up (open), from the current state like animateDropDown.
 */
fun animateDropDownArrow(view: View, expanded: Boolean) {
    view.animate().cancel()
    view.animate().rotation(if (expanded) 0f else 180f).setDuration(DROP_DOWN_DURATION).start()
}

@JvmName("animateDropDownArrowOf")
fun View.animateDropDownArrow(expanded: Boolean) = animateDropDownArrow(this, expanded)

/**
 * Swaps the chooser's label (from) for its search field (to) when opening, and back when closing
 * (expanded = true). The search field takes the focus when it is shown.
 */
fun animateViewToView(from: View, to: View, expanded: Boolean) {
    val shown = if (expanded) from else to
    val hidden = if (expanded) to else from
    hidden.animate().cancel()
    hidden.visibility = View.GONE
    shown.alpha = 0f
    shown.visibility = View.VISIBLE
    shown.animate().alpha(1f).setDuration(DROP_DOWN_DURATION).start()
    if (!expanded) {
        to.requestFocus()
    }
}

@JvmName("animateViewToViewOf")
fun View.animateViewToView(to: View, expanded: Boolean) = animateViewToView(this, to, expanded)
