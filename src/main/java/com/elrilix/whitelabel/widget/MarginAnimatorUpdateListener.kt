/*
 * Writes each animated int as equal left and right margins of the ExpandableProjectView,
 * reassigning its layout params so the new margins are laid out.
 */
package com.elrilix.whitelabel.widget

import android.animation.ValueAnimator
import android.view.ViewGroup

internal class MarginAnimatorUpdateListener(private val projectView: ExpandableProjectView)
    : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val lp = projectView.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = animation.animatedValue as Int
        lp.rightMargin = lp.leftMargin
        projectView.layoutParams = lp
    }

}
