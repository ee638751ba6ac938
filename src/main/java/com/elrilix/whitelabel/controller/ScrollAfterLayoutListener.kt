/*
 * Scrolls the recycler view to a saved position once, 300 ms after the first global layout, and
 * reports that the scroll was issued through a BooleanRef shared with the caller.
 */
package com.elrilix.whitelabel.controller

import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.widget.ScrollOffsetRecyclerView
import kotlin.jvm.internal.Ref

/**
 * Scrolls once after the next layout pass, then sets makeScroll so the fallback scroll does not
 * run.
 */
class ScrollAfterLayoutListener(val view: View, private val scrollPosition: Int, private val makeScroll: Ref.BooleanRef) :
        ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Handler() binds to the calling thread's looper, so this must run on the main thread.
        val handler = Handler()
        // The scroll runs on the handler's looper 300 ms later, after this callback has already
        // unregistered itself below.
        handler.postDelayed(
                {
                    try {
                        view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView).smoothScrollToPosition(scrollPosition)
                        // Reached only if the lookup and the scroll call both returned without
                        // throwing.
                        makeScroll.element = true
                    } catch (e: Exception) {
                        // Any failure, such as no recyclerView under view, is printed and leaves
                        // the flag as it was.
                        e.printStackTrace()
                    }
                },
                300
        )
        // Removed on first callback so later layouts do not scroll again.
        view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
