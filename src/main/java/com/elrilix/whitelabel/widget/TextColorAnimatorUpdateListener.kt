/*
 * Applies each animated ARGB value from a ValueAnimator as the text color of the
 * ExpandableProjectView's bound textView.
 */
package com.elrilix.whitelabel.widget

import android.animation.ValueAnimator

internal class TextColorAnimatorUpdateListener(private val projectView: ExpandableProjectView)
    : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        projectView.textView.setTextColor(animation.animatedValue as Int)
    }

}
