/*
 * Keeps the adapter as a StickyHeaderHandler, refreshing it when the adapter changes or the list
 * attaches, and uses the handler's data to find the pinned header. attachedHeaderPosition walks
 * back from the first visible row to the nearest StickyHeader item. It reports that item only when
 * its view is detached or sits above the top padding. Smooth scrolls use a scroller that snaps the
 * target row to the start.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.brandongogetap.stickyheaders.exposed.StickyHeader
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler

/**
 * Vertical list whose smooth scrolls end with the target row at the top, and which knows the
 * section header pinned at the top (read from the adapter's StickyHeaderHandler data).
 */
class TopSnappingLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    /**
     * Null when the adapter does not implement StickyHeaderHandler, and attachedHeaderPosition
     * then returns null.
     */
    private var headerHandler: StickyHeaderHandler? = null

    /**
     * Adapter position of the header of the section shown at the top, while that header row has
     * scrolled (partly) out of view; null when no header is pinned.
     */
    val attachedHeaderPosition: Int?
        get() {
            val first = findFirstVisibleItemPosition()
            val data = headerHandler?.getAdapterData() ?: return null
            if (first == RecyclerView.NO_POSITION || data.isEmpty()) return null
            // For example, with the first visible row at 7 and headers at 0 and 5, the scan checks
            // 7, 6 and 5 and yields 5; minOf keeps the start inside the data when the first
            // position lies past its end.
            val headerPosition = (minOf(first, data.size - 1) downTo 0).firstOrNull { data[it] is StickyHeader }
                    ?: return null
            val headerView = findViewByPosition(headerPosition)
            // A header view laid out at or below the top padding is fully visible in place, so
            // nothing counts as pinned.
            return if (headerView == null || headerView.top < paddingTop) headerPosition else null
        }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        headerHandler = newAdapter as? StickyHeaderHandler
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        // Covers an adapter set on the RecyclerView before this manager was attached, when
        // onAdapterChanged has not reached it.
        headerHandler = view.adapter as? StickyHeaderHandler
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
