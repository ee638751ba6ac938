/*
 * Handles a tap on an image's remove control by logging an analytics event tagged with the
 * question's category id, then showing a confirmation dialog whose OK action removes that image
 * from the card's view model.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class RemoveImageHandler(
        private val rootViewModel: ObservationViewModel,
        private val questionCardView: QuestionCardView,
        private val rootController: ObservationController)
    : Function1<Image, Unit> {
    override fun invoke(it: Image) {
        // This runs on the tap itself, before and whether or not the user confirms.
        rootViewModel.analytics.eventTapObservationRemovePhoto(questionCardView.viewModel.questionAnswer.answer.categoryId.toString())
        rootController.showDialog(
                "Remove Image?",
                "",
                "OK",
                {
                    questionCardView.viewModel.onImageRemoved(it)
                },
                "Cancel"
        )
    }
}
