/*
 * Builds the listeners a question card gives to its parts, each as a Kotlin function value. Most
 * wrap a helper class of this package. The list callbacks turn a row position into its item and
 * pass it to the matching listener stored on QuestionCardView. The image and assignee callbacks
 * index into the list given when they are built, while the note, corrective action and party
 * observed callbacks read the view model's current list on every click. Each list callback first
 * checks the position against that list's indices and does nothing when it is out of range, so
 * with three notes a reported position of 3 is dropped.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.jakewharton.rxbinding.widget.AdapterViewSelectionEvent

/*
 * The listeners QuestionCardView hands to its containers and dialogs, built from the helper
 * classes of this package.
 */

internal typealias SuggestionItemClickListener = SetViewModelSelectionListener

/**
 * This alias and SuggestionItemClickListener above are only other names for
 * SetViewModelTextChangeListener and SetViewModelSelectionListener. Building or typing a value
 * under an alias gives exactly that class, so a change to the target class reaches every use under
 * either name.
 */
internal typealias SuggestionTextListener = SetViewModelTextChangeListener

/**
 * This is an alias, not a subclass: a corrective action removal confirm is a
 * RemoveCorrectiveActionAction built with that class's constructor. It is a different class from
 * the RemoveCorrectiveActionHandler that correctiveActionRemoveCallback returns below, so a change
 * to one does not reach the other.
 */
internal typealias RemoveCorrectiveActionConfirmAction = RemoveCorrectiveActionAction

/** Asks before removing an image of the card. */
internal fun photoRemoveCallback(rootViewModel: ObservationViewModel,
                                 view: QuestionCardView,
                                 rootController: ObservationController): (Image) -> Unit =
        RemoveImageHandler(rootViewModel, view, rootController)

/** Asks before removing a note of the card. */
internal fun noteRemoveCallback(rootViewModel: ObservationViewModel,
                                view: QuestionCardView,
                                rootController: ObservationController): (Note, Int) -> Unit =
        RemoveNoteHandler(rootViewModel, view, rootController)

/** Asks before removing an assignee of the card. */
internal fun assigneeRemoveCallback(rootController: ObservationController,
                                    view: QuestionCardView): (GeneralAssigned) -> Unit =
        RemoveAssigneeHandler(rootController, view)

/** Asks before removing a corrective action of the card. */
internal fun correctiveActionRemoveCallback(rootViewModel: ObservationViewModel,
                                            view: QuestionCardView,
                                            rootController: ObservationController): (CorrectiveAction, Int) -> Unit =
        RemoveCorrectiveActionHandler(rootViewModel, view, rootController)

/** Asks before removing a party observed entry of the card. */
internal fun partyObservedRemoveCallback(rootController: ObservationController,
                                         rootViewModel: ObservationViewModel,
                                         view: QuestionCardView): (PartyObservedAnswer, Int) -> Unit =
        RemovePartyObservedHandler(rootController, rootViewModel, view)

/** Opens a tapped image in the photo viewer. */
internal fun photoClickCallback(rootController: ObservationController): (Image, View) -> Unit =
        PhotoClickHandler(rootController)

/** Opens the external assign screen once the user accepts the not-synced warning. */
internal fun notSyncedEmailCallback(rootController: ObservationController,
                                    data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>): () -> Unit =
        OpenAssignExternalAction(rootController, data)

/** Sends the answer by email once the user accepts the not-synced warning. */
internal fun notSyncedSendCallback(view: QuestionCardView, rootViewModel: ObservationViewModel): () -> Unit =
        { view.viewModel.sendAnswerEmail(rootViewModel) }

/** Expands or collapses the card once the expanded card has passed validation. */
internal fun showValidationCallback(rootViewModel: ObservationViewModel,
                                    data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>): () -> Unit =
        ExpandToggleAction(rootViewModel, data)

/** Images in the order they were uploaded. */
internal fun sortImageOrder(): Comparator<Image> = UploadedAtComparator()

/** Clear button of an image in [images]: hands that image to the card's remove listener. */
internal fun imageRemoveCallback(images: List<Image>, view: QuestionCardView): (Int) -> Unit =
        { position -> if (position in images.indices) view.photoRemoveListener(images[position]) }

/** Tap on an image in [images]: hands that image to the card's click listener. */
internal fun imageClickCallback(view: QuestionCardView, images: List<Image>): (Int, View) -> Unit =
        { position, clicked -> if (position in images.indices) view.photoClickListener(images[position], clicked) }

/** Clear button of a note row. */
internal fun noteListCallback(view: QuestionCardView): (Int) -> Unit = { position ->
    val notes = view.viewModel.notes.value
    if (position in notes.indices) view.noteRemoveListener(notes[position], position)
}

/** Clear button of a corrective action row. */
internal fun correctiveActionListCallback(view: QuestionCardView): (Int) -> Unit = { position ->
    val actions = view.viewModel.correctiveActions.value
    if (position in actions.indices) view.correctiveActionRemoveListener(actions[position], position)
}

/** Clear button of a party observed row. */
internal fun partyObservedListCallback(view: QuestionCardView): (Int) -> Unit = { position ->
    val answers = view.viewModel.partyObservedAnswers.value
    if (position in answers.indices) view.partyObservedRemoveListener(answers[position], position)
}

/** Clear button of an assignee row of [assignees]. */
internal fun assigneeListCallback(view: QuestionCardView, assignees: List<GeneralAssigned>): (Int) -> Unit =
        { position -> if (position in assignees.indices) view.assigneeRemoveListener(assignees[position]) }

/** Typing in a corrective action row restyles the add button. */
internal fun correctiveActionTextChangeCallback(view: QuestionCardView): (Boolean) -> Unit =
        AddCorrectiveActionBackgroundUpdater(view)

/** Passes real item selections of the severity spinner only. */
internal fun selectionFilter(event: AdapterViewSelectionEvent): Boolean = ReactiveSelectionFilter(event)

/** Errors of a card's image stream are printed; the card keeps its last images. */
internal fun Throwable.errorHandler() {
    // printStackTrace writes the throwable and its cause chain to standard error and returns;
    // nothing is rethrown. Where this serves as an Rx error callback, it runs at most once per
    // subscription, because a stream delivers nothing after its error.
    printStackTrace()
}
