/*
 * Lets an activity choose the parent view for its content, with DEFAULT returning the window's
 * content frame.
 */
package com.elrilix.whitelabel.util

import android.app.Activity
import android.view.ViewGroup

/**
 * Where an activity puts its content view.
 */
interface ViewContainer {
    fun forActivity(activity: Activity): ViewGroup

    companion object {
        /**
         * The window's own content frame.
         */
        val DEFAULT: ViewContainer = object : ViewContainer {
            // Looks up the framework's content frame by android.R.id.content on every call rather
            // than caching it.
            override fun forActivity(activity: Activity): ViewGroup = activity.findViewById(android.R.id.content)
        }
    }
}
