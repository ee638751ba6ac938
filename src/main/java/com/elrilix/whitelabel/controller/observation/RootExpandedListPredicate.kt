/*
 * Tells whether the bound card is the expanded one by comparing the root view model's
 * expandedPosition with the binding's position; the image list passed in is ignored.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class RootExpandedListPredicate(
        private val rootViewModel: ObservationViewModel,
        private val data: ViewBindingData<ObservationController.ViewHolder, QuestionAnswer>)
    : Function1<List<Image>, Boolean> {

    override fun invoke(images: List<Image>): Boolean =
            rootViewModel.expandedPosition.value == data.position
}
