/*
 * Applies each animated ARGB value from a ValueAnimator as the background color of the given
 * ExpandableProjectView.
 */
package com.elrilix.whitelabel.widget

import android.animation.ValueAnimator

internal class ColorAnimatorUpdateListener(private val projectView: ExpandableProjectView)
    : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        projectView.setBackgroundColor(animation.animatedValue as Int)
    }
}
