/*
 * Takes the note count from ObservationController's notes stream, which delivers it on the main
 * thread, and writes it to the NOTES tab badge. It then redraws the general notes list through the
 * controller's generalNotesAdapter, which the controller assigns before subscribing this updater.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.widget.TopTabLayout

internal class GeneralNotesBadgeUpdater(
    private val view: View,
    private val controller: ObservationController
) : (Int) -> Unit {
    /**
     * Badge and general notes list are refreshed together on each count change.
     */
    override fun invoke(count: Int) {
        view.findViewById<TopTabLayout>(R.id.topTab).setBadgesCount(TopTabLayout.TopTab.NOTES, count)
        // Full refresh, since only the count is known, not which notes changed.
        controller.generalNotesAdapter.notifyDataSetChanged()
    }
}
