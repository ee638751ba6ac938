package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that keeps how far its content has been scrolled down, in pixels.
 */
class ScrollOffsetRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The content's scroll distance from its top, as the layout manager reports it.
     */
    val scrollOffset: Int
        get() = computeVerticalScrollOffset()
}
