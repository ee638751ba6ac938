/*
 * Expands the bound section's category in the view model. If that section's row is the header
 * currently attached at the top of the list, it then smooth-scrolls to it and clears the
 * controller's expanded position.
 */
package com.elrilix.whitelabel.controller

import android.view.View

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.util.SectionContract
import com.elrilix.whitelabel.util.TopSnappingLinearLayoutManager
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.widget.ScrollOffsetRecyclerView

internal class ExpandCategoryAndScroll(
    private val controller: ObservationController,
    private val data: ViewBindingData<ObservationController.ViewHolder, SectionContract>,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        val categoryId = data.data.headerId()
        controller.viewModel.expandCategory(categoryId, false)
        val stickyPosition = (view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView)
            .layoutManager as TopSnappingLinearLayoutManager?)
            ?.attachedHeaderPosition
        // The section position plus the header rows above the sections gives the RecyclerView
        // position: position 3 with 2 top headers is 5, which is compared with the attached header
        // position.
        val positionInRv = data.position + controller.calculateTopHeadersCount()
        if (stickyPosition != null && stickyPosition == positionInRv) {
            // A failing scroll is only printed, so the expanded position is still dropped
            // afterwards.
            try {
                view.findViewById<ScrollOffsetRecyclerView>(R.id.recyclerView).smoothScrollToPosition(stickyPosition)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            controller.dropExpandedPosition()
        }
    }
}
