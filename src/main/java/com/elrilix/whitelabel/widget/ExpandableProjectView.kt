/*
 * Lays out a horizontal project row whose expanded flag animates it between two looks. Each look
 * is an ExpandCollapseState holding side margins, background color and text color, built lazily
 * from resources. Setting expanded starts three animators together, each feeding one listener that
 * applies its value to this view: margins, background, or the text color of the bound textView.
 */
package com.elrilix.whitelabel.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.bindView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.getColor

import kotlin.properties.Delegates

@Suppress("MemberVisibilityCanPrivate")
class ExpandableProjectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Children are looked up by id lazily on first access, so they must exist in the inflated
     * layout by then.
     */
    internal val textView by bindView<TextView>(com.elrilix.completecare.R.id.textView)
    internal val btnCreate by bindView<Button>(com.elrilix.completecare.R.id.btnCreate)
    internal val btnEdit by bindView<Button>(com.elrilix.completecare.R.id.btnEdit)

    data class ExpandCollapseState(
            val margins: Int, val color: Int, val textColor: Int
    )

    internal val collapseState by lazy {
        // 80dp per side as pixels; at density 2 this gives 160px, against 32px expanded.
        ExpandCollapseState((resources.displayMetrics.density * 80).toInt(),
                getColor(R.color.projectItemCollapsedBackground),
                getColor(R.color.projectItemCollapsedText))
    }

    internal val expandedState by lazy {
        ExpandCollapseState((resources.displayMetrics.density * 16).toInt(),
                getColor(R.color.colorAccent),
                Color.WHITE)
    }

    // Animates margins, background and text color from the previous state to the new one
    var expanded: Boolean by Delegates.observable(false) { _, _, _ ->
        val state = if (expanded) expandedState else collapseState
        // Always starts from the opposite state's values, not the values currently on screen, and
        // setting the same value again still restarts the animation.
        val previous = if (expanded) collapseState else expandedState
        // Each animator is paired with the listener that applies its values; all three run
        // together with their default duration.
        listOf(ValueAnimator.ofInt(previous.margins, state.margins) to MarginAnimatorUpdateListener(this),
                ValueAnimator.ofObject(ArgbEvaluator(), previous.color, state.color) to ColorAnimatorUpdateListener(this),
                ValueAnimator.ofObject(ArgbEvaluator(), previous.textColor, state.textColor) to TextColorAnimatorUpdateListener(this)).forEach {
            it.first.apply {
                addUpdateListener(it.second)
                start()
            }
        }
    }

    init {
        orientation = HORIZONTAL
    }
}
