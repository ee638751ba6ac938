/*
 * Checks whether the bound card is expanded by reading the root view model's expandedPosition
 * fresh at each call, ignoring its Void argument.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class RootExpandedVoidPredicate(
        private val rootViewModel: ObservationViewModel,
        private val data: ViewBindingData<ObservationController.ViewHolder, QuestionAnswer>
) : Function1<Void?, Boolean> {
    override fun invoke(unused: Void?): Boolean =
            rootViewModel.expandedPosition.value == data.position
}
