/*
 * Handles a tap on a note's remove control by logging an analytics event with the question's
 * category id, then showing a confirmation dialog titled with the configured noteDisplay label.
 */
package com.elrilix.whitelabel.controller.observation

import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.viewmodel.ObservationViewModel

internal class RemoveNoteHandler(
        private val rootViewModel: ObservationViewModel,
        private val questionCardView: QuestionCardView,
        private val rootController: ObservationController)
    : Function2<Note, Int, Unit> {

    override fun invoke(note: Note, position: Int) {
        rootViewModel.analytics.eventTapObservationRemoveNote(questionCardView.viewModel.questionAnswer.answer.categoryId.toString())
        rootController.showDialog(
                "Remove ${rootViewModel.config.noteDisplay}?",
                "",
                "OK",
                {
                    // Removal goes by the captured position, and the note argument is not read
                    // anywhere in this handler.
                    questionCardView.viewModel.removeNote(position)
                },
                "Cancel"
        )
    }
}
