/*
 * Checks whether a given expanded position equals the bound card's position, taking that value as
 * an argument rather than reading a view model.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData

internal class RootExpandedPositionMatcher(private val data: ViewBindingData<ObservationController.ViewHolder, QuestionAnswer>) : Function1<Int?, Boolean> {
    override fun invoke(expandedPosition: Int?): Boolean = data.position == expandedPosition
}
