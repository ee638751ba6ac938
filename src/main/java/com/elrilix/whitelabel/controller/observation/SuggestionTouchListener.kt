/*
 * Attached to a RecyclerView, it sees every touch before the list handles it and switches the
 * parent's permission to intercept, without ever consuming an event itself.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The suggestion list sits inside the scrolling list of question cards: while a finger is on it,
 * the parents may not take the gesture, so the suggestions scroll on their own.
 */
class SuggestionTouchListener : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                rv.parent?.requestDisallowInterceptTouchEvent(true)
            // Up and cancel lift the block, so the outer list can scroll again on the next
            // gesture.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                rv.parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false leaves the events to the list itself.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
