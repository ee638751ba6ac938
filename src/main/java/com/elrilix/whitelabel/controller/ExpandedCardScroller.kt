/*
 * Scrolls an observation list so that a newly expanded card comes into view. It turns the pair's
 * first index into an adapter position. When the adapter already has one item per question it
 * scrolls at once. Otherwise a ScrollAfterLayoutListener waits for the next layout while a 400 ms
 * handler post acts as fallback. A shared BooleanRef lets whichever runs first keep the other from
 * scrolling too.
 */
package com.elrilix.whitelabel.controller

import android.os.Handler
import android.util.Pair
import android.view.View
import android.view.ViewTreeObserver
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.widget.ScrollOffsetRecyclerView
import kotlin.jvm.internal.Ref

internal class ExpandedCardScroller(
    private val view: View,
    private val controller: ObservationController
) : (Pair<Int, Int>) -> Unit {
    /**
     * value.first is the regular-holder index; top headers are added to get the adapter position.
     */
    override fun invoke(value: Pair<Int, Int>) {
        // Equal counts mean the list is fully bound, so scrolling can happen now.
        if (view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView).adapter!!.itemCount == (controller.viewModel as ObservationViewModel).questions.size) {
            try {
                // Failures are logged and the scroll is skipped.
                view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView).smoothScrollToPosition(controller.recyclerAdapter.findAbsolutePositionForRegularHolder(value.first) + controller.calculateTopHeadersCount())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Items are still missing, so the scroll waits for the next layout.
            val scrollPosition =
                controller.recyclerAdapter.findAbsolutePositionForRegularHolder(value.first) + controller.calculateTopHeadersCount()
            // Shared flag stops both the listener and the fallback from scrolling.
            val makeScroll = Ref.BooleanRef()
            val layoutListener = ScrollAfterLayoutListener(view, scrollPosition, makeScroll)
            val obs: ViewTreeObserver = view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView).viewTreeObserver
            obs.addOnGlobalLayoutListener(layoutListener)
            // The no-argument Handler binds to the calling thread's looper, so invoke must run on
            // a looper thread, here the main one since it touches views.
            val handler = Handler()
            // Fallback in case no layout happens in 400 ms; the listener's own 300 ms delay means
            // a layout in the first 100 ms should win.
            handler.postDelayed(
                {
                    // The flag is only read here; this fallback path never sets it.
                    if (!makeScroll.element) {
                        try {
                            // Removes the listener first so a late layout cannot scroll a second
                            // time.
                            view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView).viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                            view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView).smoothScrollToPosition(scrollPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                },
                400
            )
        }
    }
}
