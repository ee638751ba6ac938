/*
 * A FrameLayout that sizes itself around its single card child: the card's measured size plus its
 * margins and this container's padding. It can animate one height change at a time.
 * prepareForCardResize arms the next measure pass, which keeps the old height and starts a
 * ValueAnimator toward the new one. Each animation frame stores animatedHeight and requests
 * layout, so later measures report that height until the animator ends or is cancelled.
 */
package com.elrilix.whitelabel.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.observation.QuestionCardView

class QuestionCardContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * This is non-null only while the animator runs, and onMeasure uses it instead of the card's
     * height. It is cleared on end or cancel, so the next measure snaps to the desired height.
     */
    var animatedHeight: Int? = null

    var animationDelay: Long = 0

    /**
     * A one-shot flag, consumed by the first onMeasure after prepareForCardResize.
     */
    var animatingChildSize: Boolean = false

    /**
     * Each offset adds the card's margin to this view's padding on that side. The cast requires
     * the card to carry FrameLayout.LayoutParams.
     */
    fun getLeftOffset() = findViewById<QuestionCardView>(R.id.card).let {
        (it.layoutParams as LayoutParams).leftMargin + paddingLeft
    }

    fun getTopOffset() = findViewById<QuestionCardView>(R.id.card).let {
        (it.layoutParams as LayoutParams).topMargin + paddingTop
    }

    fun getRightOffset() = findViewById<QuestionCardView>(R.id.card).let {
        (it.layoutParams as LayoutParams).rightMargin + paddingRight
    }

    fun getBottomOffset() = findViewById<QuestionCardView>(R.id.card).let {
        (it.layoutParams as LayoutParams).bottomMargin + paddingBottom
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val card: View = findViewById<QuestionCardView>(R.id.card)
        measureChildWithMargins(card, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val newWidth = card.measuredWidth + getLeftOffset() + getRightOffset()
        val desiredHeight = card.measuredHeight + getTopOffset() + getBottomOffset()
        // measuredHeight is still the previous pass's result here. For example, going from 300 to
        // 5000 is not animated, because 5000 ≥ 4096.
        if (desiredHeight >= BLOCK_ANIMATION_SIZE || measuredHeight >= BLOCK_ANIMATION_SIZE) {
            // do not animate big size transitions
            animatingChildSize = false
        }
        if (animatingChildSize) {
            val oldHeight = measuredHeight
            // Keeps the old height for this pass. For example, with old 200 and desired 500, the
            // animator then steps from 200 to 500 with accelerate-decelerate easing.
            setMeasuredDimension(newWidth, oldHeight)
            animatingChildSize = false
            val desiredSizeAnimator =
                ValueAnimator.ofInt(oldHeight, desiredHeight).apply {
                    addUpdateListener {
                        animatedHeight = it.animatedValue as Int
                        requestLayout()
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            animatedHeight = null
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            animatedHeight = null
                        }
                    })
                    interpolator = AccelerateDecelerateInterpolator()
                    startDelay = animationDelay
                }
            desiredSizeAnimator.start()
        } else {
            val myHeight = animatedHeight
            if (myHeight != null) {
                setMeasuredDimension(newWidth, myHeight)
            } else {
                setMeasuredDimension(newWidth, desiredHeight)
            }
        }


    }

    /**
     * The next measure pass animates from the last measured height to the new one, after the given
     * delay.
     */
    fun prepareForCardResize(delay: Long) {
        animatingChildSize = true
        animatedHeight = null
        animationDelay = delay
    }

    /**
     * Cancels only a pending armed transition. An animator that has already started keeps updating
     * animatedHeight.
     */
    fun disableCardResize() {
        animatingChildSize = false
    }

    companion object {
        private const val BLOCK_ANIMATION_SIZE = 4096
    }
}
