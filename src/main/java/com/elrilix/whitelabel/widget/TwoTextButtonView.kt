/*
 * A button-like row that shows a count and a title split by a divider. initView must inflate the
 * layout before the setters touch tvCount, tvTitle or divider. setActive switches between a solid
 * style and a white style.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.R
import kotlinx.android.synthetic.main.two_text_button_view.view.*

class TwoTextButtonView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    fun initView() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).apply {
            inflate(R.layout.two_text_button_view, this@TwoTextButtonView)
        }
    }

    fun setCount(count: Int) {
        // The count is shown as a plain decimal string, so a negative value keeps its minus sign.
        tvCount.text = count.toString()
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    fun setActive(isActive: Boolean) {
        // Each branch sets the background, the divider and both text colours, so the state can be
        // toggled any number of times.
        val ctx = context
        if (isActive) {
            setBackgroundResource(R.drawable.btn_solid)
            divider.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white))
            tvCount.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            tvTitle.setTextColor(ContextCompat.getColor(ctx, R.color.white))
        } else {
            setBackgroundResource(R.drawable.btn_white)
            divider.setBackgroundColor(ContextCompat.getColor(ctx, R.color.pink_swan))
            tvCount.setTextColor(ContextCompat.getColor(ctx, R.color.matterhorn))
            tvTitle.setTextColor(ContextCompat.getColor(ctx, R.color.matterhorn))
        }
    }
}
