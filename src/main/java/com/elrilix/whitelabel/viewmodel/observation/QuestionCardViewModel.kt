/*
 * View model for one question card in an observation. It holds the card's answer state, severity,
 * reference, notes, corrective actions, parties observed, assignees and images in Variables that
 * start from questionAnswer. While attached, subscriptions copy changes back into questionAnswer.
 * Its add and remove operations use create and remove use cases, record removed items in
 * questionAnswer's deleted lists, and then pass the answer to rootViewModel.updateSyncAnswer.
 * onAttach must run before updateAssignees or reloadAnswer, because both add to the composite
 * subscription with subscription!!. onDetach unsubscribes that composite.
 */
package com.elrilix.whitelabel.viewmodel.observation

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.observation.QuestionCardView.ExpandedState
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.PartyObservedTable
import com.elrilix.whitelabel.domain.assign_external.RemoveAssignExternalUserUseCase
import com.elrilix.whitelabel.domain.assign_external.RemoveAssignExternalUsersListUseCase
import com.elrilix.whitelabel.domain.assign_internal.RemoveAssignInternalUserUseCase
import com.elrilix.whitelabel.domain.assign_internal.RemoveAssignInternalUsersListUseCase
import com.elrilix.whitelabel.domain.db.CorrectiveActionCreateUseCase
import com.elrilix.whitelabel.domain.db.ImageRemoveUseCase
import com.elrilix.whitelabel.domain.db.ImagesListRemoveUseCase
import com.elrilix.whitelabel.domain.db.NoteCreateUseCase
import com.elrilix.whitelabel.domain.db.PartyObservedAnswerCreateUseCase
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PartyObserved
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.subscriptions.CompositeSubscription

/**
 * UI state for a single QuestionAnswer. The shared internalUsers and externalUsers lists are only
 * used to resolve assignee ids to people. db handles blocking reads and writes of party observed,
 * category and answer rows, while dbMetadata stores answers and images that are marked dirty.
 */
class QuestionCardViewModel(
        val rootViewModel: ObservationViewModel,
        val observation: Observation,
        val questionAnswer: QuestionAnswer,
        val internalUsers: Variable<List<InternalUser>>,
        val externalUsers: Variable<List<ExternalUser>>,
        var db: StorIOSQLite,
        var dbMetadata: DbMetadataHelper
) {
    /**
     * Stays null until onAttach. reloadAnswer and updateAssignees dereference it with !!, so
     * calling either of them earlier throws.
     */
    var subscription: CompositeSubscription? = null
    /**
     * Decides which pending state onFollowUpClick opens. It is updated when leaving
     * PENDING_APPROVE with live assignees (onExpandClick) and when a reload lands while the card
     * is expanded (updateAnswer).
     */
    var initialStateOfMiddleBtn: AnswerValue = questionAnswer.answer.answer
    val expandedState = Variable(ExpandedState.COLLAPSED)
    val title: String = questionAnswer.question.name
    val severity = Variable(questionAnswer.severity)
    val partyObservedAnswers = Variable<List<PartyObservedAnswer>>(questionAnswer.partyObservedAnswers)
    val reference = Variable<CharSequence?>(questionAnswer.reference)
    val notes = Variable<List<Note>>(questionAnswer.notes)
    val correctiveActions = Variable<List<CorrectiveAction>>(questionAnswer.correctiveActions)
    val inAssignees = Variable<List<InAssignee2Answer>>(questionAnswer.answer.internalAssignes)
    val exAssignees = Variable<List<ExAssignee2Answer>>(questionAnswer.answer.externalAssignes)
    /**
     * Built by updateAssignees from inAssignees and exAssignees. It starts empty until the first
     * combined emission arrives.
     */
    val assigneeCombine = Variable<List<GeneralAssigned>>(mutableListOf())
    /**
     * Toggling this drives expandedState through the subscription made in onAttach.
     */
    val expanded = Variable(false)
    val images = Variable(emptyList<Image>())
    var filter: String? = null
    /**
     * Changed only by removeAllAttachedData. It is set to true when a call cleared a non-empty
     * reference and to false when a call did not.
     */
    val softDeleteEvent = Variable(false)

    fun onAttach() {
        subscription = CompositeSubscription()

        // skip(1) ignores the first emission, so attaching does not overwrite expandedState. Each
        // later expand maps the stored answer to a panel, for example FOLLOW_UP_REQUIRED to ISSUE.
        // Collapsing always gives COLLAPSED.
        val expandedSubscription = expanded.asObservable()
                .skip(1)
                .subscribe { expand ->
                    if (expand) {
                        expandedState.value = when (questionAnswer.state) {
                            AnswerValue.YES -> ExpandedState.YES
                            AnswerValue.FOLLOW_UP_REQUIRED -> ExpandedState.ISSUE
                            AnswerValue.ISSUE_RESOLVED -> ExpandedState.RESOLVED
                            AnswerValue.PENDING_APPROVE -> ExpandedState.PENDING_APPROVE
                            AnswerValue.PENDING_REVIEW -> ExpandedState.PENDING_REVIEW
                            // An NA answer opens the neutral ANSWER panel, where no choice is
                            // highlighted.
                            AnswerValue.NA -> ExpandedState.ANSWER
                        }
                    } else {
                        expandedState.value = ExpandedState.COLLAPSED
                    }
                }
        expandedSubscription.addToComposite(subscription!!)

        // Reverse mapping from panel to answer. distinctUntilChanged avoids rewriting the same
        // state. COLLAPSED falls into the else branch and keeps the current state, so closing the
        // card never erases the answer.
        val expandedStateSubscription = expandedState.asObservable()
                .skip(1)
                .distinctUntilChanged()
                .subscribe {
                    questionAnswer.state = when (it) {
                        ExpandedState.ANSWER -> AnswerValue.NA
                        ExpandedState.RESOLVED -> AnswerValue.ISSUE_RESOLVED
                        ExpandedState.YES -> AnswerValue.YES
                        ExpandedState.ISSUE -> AnswerValue.FOLLOW_UP_REQUIRED
                        ExpandedState.PENDING_APPROVE -> AnswerValue.PENDING_APPROVE
                        ExpandedState.PENDING_REVIEW -> AnswerValue.PENDING_REVIEW
                        else -> questionAnswer.state
                    }
                }
        expandedStateSubscription.addToComposite(subscription!!)

        // After the first emission, each severity change is written straight into questionAnswer.
        val severitySubscription = severity.asObservable()
                .skip(1)
                .subscribe {
                    questionAnswer.severity = it
                }
        severitySubscription.addToComposite(subscription!!)

        // This has no skip(1), so the list is also reassigned on attach. The same holds for notes
        // and corrective actions below. From then on, every add or remove here replaces
        // questionAnswer's list.
        val partySubscription = partyObservedAnswers
            .asObservable()
            .subscribe({
                questionAnswer.partyObservedAnswers = it
            })
        partySubscription.addToComposite(subscription!!)

        // The CharSequence from the text field is stored as a String, and null stays null.
        // removeAllAttachedData relies on this to clear the stored reference.
        val referenceSubscription = reference
                .asObservable()
                .skip(1)
                .subscribe {
                    questionAnswer.reference = it?.toString()
                }
        referenceSubscription.addToComposite(subscription!!)

        val notesSubscription = notes
            .asObservable()
            .subscribe({
                questionAnswer.notes = it
            })
        notesSubscription.addToComposite(subscription!!)

        val correctiveSubscription = correctiveActions
            .asObservable()
            .subscribe({
                questionAnswer.correctiveActions = it
            })
        correctiveSubscription.addToComposite(subscription!!)

        // This must come after the composite is created, because the combined assignee stream is
        // added to it.
        updateAssignees()
    }

    fun onDetach() {
        subscription?.unsubscribe()
    }

    /**
     * Answers with no icon, such as NA, give -1 rather than a drawable id.
     */
    fun statusImage(): Int {
        return when (questionAnswer.state) {
            AnswerValue.YES -> R.drawable.ic_question_check
            AnswerValue.FOLLOW_UP_REQUIRED -> R.drawable.ic_question_x
            AnswerValue.ISSUE_RESOLVED -> R.drawable.ic_question_resolved
            AnswerValue.PENDING_APPROVE -> R.drawable.ic_pending_approval
            AnswerValue.PENDING_REVIEW -> R.drawable.ic_pending_review
            else -> -1
        }
    }

    fun yesBackground(): Int {
        return when (questionAnswer.state) {
            AnswerValue.YES -> R.drawable.btn_card_small_yes
            else -> R.drawable.btn_card_small
        }
    }

    /**
     * Both pending states tint the middle issue button dark orange, because that button leads into
     * the pending review or approval flow.
     */
    fun issueBackground(): Int {
        return when (questionAnswer.state) {
            AnswerValue.FOLLOW_UP_REQUIRED -> R.drawable.btn_card_small_issue
            AnswerValue.PENDING_APPROVE,
            AnswerValue.PENDING_REVIEW -> R.drawable.btn_dark_orange
            else -> R.drawable.btn_card_small
        }
    }

    fun resolvedBackground(): Int {
        return when (questionAnswer.state) {
            AnswerValue.ISSUE_RESOLVED -> R.drawable.btn_card_small_resolved
            else -> R.drawable.btn_card_small
        }
    }

    /**
     * A red border appears only for a resolved answer with no corrective action that has text. For
     * example, resolved with two actions whose text is "" gives red. Resolved with one non-empty
     * action gives the normal border. Any other state also gives the normal border.
     */
    fun correctiveActionBackground(): Int {
        if (questionAnswer.state == AnswerValue.ISSUE_RESOLVED) {
            if (correctiveActions.value.isNotEmpty()) {
                return if (correctiveActions.value.any { it.text.isNotEmpty() }) {
                    R.drawable.btn_observation_bordered
                } else {
                    R.drawable.btn_bordered_red
                }
            } else {
                return R.drawable.btn_bordered_red
            }
        } else {
            return R.drawable.btn_observation_bordered
        }
    }

    fun yesTextColor(): Int {
        return when (questionAnswer.state) {
            AnswerValue.YES -> R.color.white
            else -> R.color.questionSmallButtonText
        }
    }

    /**
     * The text turns white in the same three states in which issueBackground colours the button.
     */
    fun issueTextColor(): Int {
        return when (questionAnswer.state) {
            AnswerValue.FOLLOW_UP_REQUIRED,
            AnswerValue.PENDING_APPROVE,
            AnswerValue.PENDING_REVIEW -> R.color.white
            else -> R.color.questionSmallButtonText
        }
    }

    fun resolvedTextColor(): Int {
        return when (questionAnswer.state) {
            AnswerValue.ISSUE_RESOLVED -> R.color.white
            else -> R.color.questionSmallButtonText
        }
    }

    /**
     * Merges both assignee lists into one list sorted by date. It re-emits whenever either
     * Variable changes. The user lists are read at that moment, so a change to internalUsers or
     * externalUsers alone does not rebuild the list.
     */
    private fun updateAssignees() {
        Observable.combineLatest<List<InAssignee2Answer>, List<ExAssignee2Answer>, List<GeneralAssigned>>(
                inAssignees.asObservable(), exAssignees.asObservable(), { inAssignees, exAssignees ->
                    val combineLatest = mutableListOf<GeneralAssigned>()

                    // Internal assignees are not filtered by isDeleted here, and one whose user is
                    // missing from internalUsers is left out entirely.
                    inAssignees.forEach { inAssignee ->
                        val assigneeUser = internalUsers.value.firstOrNull {
                            it.id == inAssignee.user
                        }
                        if (assigneeUser != null) {
                            val generalAssigned = GeneralAssigned(
                                    assigneeUser.firstName,
                                    assigneeUser.lastName,
                                    assigneeUser.email,
                                    assigneeUser.companyName,
                                    inAssignee.createdAt.toString(),
                                    inAssignee = inAssignee
                            )
                            combineLatest.add(generalAssigned)
                        }
                    }

                    // Deleted external assignees are skipped. A live one with no matching user is
                    // still listed, with null name, email and company, so it can be seen and
                    // removed.
                    exAssignees.filter { !it.isDeleted }.forEach { exAssignee ->
                        val assigneeUser = externalUsers.value.firstOrNull {
                            (it.id != null && it.id == exAssignee.userId) || (it._id != null && it._id == exAssignee.localUserId)
                        }
                        val generalAssigned = GeneralAssigned(
                                assigneeUser?.firstName,
                                assigneeUser?.lastName,
                                assigneeUser?.email,
                                assigneeUser?.company,
                                exAssignee.createdAt.toString(),
                                inAssignee = null,
                                exAssignee = exAssignee
                        )
                        combineLatest.add(generalAssigned)
                    }

                    // date is createdAt.toString(), so the order is the string order of those
                    // values rather than a numeric order.
                    combineLatest.sortedBy { it.date }.toMutableList()
                })
                .onBackpressureDrop()
                .bindTo(assigneeCombine)
                .addToComposite(subscription!!)
    }

    /**
     * A new empty action is created for the current user and answer, appended, and the answer is
     * queued for sync.
     */
    fun addCorrectiveAction() {
        val action = CorrectiveActionCreateUseCase(
                questionAnswer.user,
                questionAnswer.answer,
                allowSoftDelete = true
        ).run()
        correctiveActions.value += action
        updateSyncAnswer()
    }

    /**
     * position must be a valid index into the current list. The removed action is remembered in
     * deletedActions before the list is rebuilt.
     */
    fun removeCorrectiveAction(position: Int) {

        questionAnswer.deletedActions += correctiveActions.value[position]

        // Removal is by index, so an equal action at another position stays.
        correctiveActions.value = correctiveActions.value
            .filterIndexed { index, _ ->
                index != position
            }
        updateSyncAnswer()
    }

    fun addNote() {
        val note = NoteCreateUseCase(
                questionAnswer.user,
                questionAnswer.answer,
                allowSoftDelete = true
        ).run()
        notes.value += note
        updateSyncAnswer()
    }

    /**
     * Only an empty list is guarded. A position past the end of a non-empty list still throws when
     * the note is read.
     */
    fun removeNote(position: Int) {
        if (notes.value.isNotEmpty()) {

            questionAnswer.deletedNotes += notes.value[position]

            notes.value = notes.value
                    .filterIndexed { index, _ ->
                        index != position
                    }
            updateSyncAnswer()
        }
    }

    fun addPartyObserved() {
        val answer = PartyObservedAnswerCreateUseCase(
                questionAnswer.user,
                questionAnswer.answer,
                allowSoftDelete = true
        ).run()
        partyObservedAnswers.value += answer
        updateSyncAnswer()
    }

    /**
     * Out-of-range positions are ignored. The root view model decides, from the text and this
     * answer's local id, whether the stored PartyObserved with that name may be soft-deleted in
     * the database.
     */
    fun removePartyObserved(position: Int) {
        if (partyObservedAnswers.value.isNotEmpty() && position < partyObservedAnswers.value.size) {
            val textValue = partyObservedAnswers.value[position].text

            val allowSoftDelete = rootViewModel.completelyRemovePartyObservedWithText(
                    textValue,
                    questionAnswer.answer._id
            )
            if (allowSoftDelete) {
                db.getBlocking(PartyObserved::class.java, PartyObservedTable.partyObservedNameQuery(textValue))
                        ?.let {
                            it.isDeleted = allowSoftDelete
                            db.putBlocking(it)
                        }
            }
            // The answer's own linked PartyObserved gets the same flag. It is therefore set back
            // to false when the root view model declined.
            partyObservedAnswers.value[position]
                    .partyObserved
                    ?.isDeleted = allowSoftDelete

            questionAnswer.deletedPartyObservedAnswers +=
                    partyObservedAnswers.value[position]

            // The minus operator removes the first element equal to this one, which is not
            // necessarily the one at this index.
            partyObservedAnswers.value -= partyObservedAnswers.value[position]
            updateSyncAnswer()
        }
    }

    /**
     * Indexes come from the list as it was when the loop began, and each removal shortens the
     * list, so matches are removed from the last one back: earlier indexes stay in place.
     */
    fun removePartyObserved(textPartyObserved: String) {
        // Each match is removed through removePartyObserved(Int), so sync is requested once per
        // removed entry.
        partyObservedAnswers.value
                .withIndex().reversed()
                .forEach { (index, partyObservedAnswer) ->
                    if (partyObservedAnswer.text == textPartyObserved) {
                        removePartyObserved(index)
                    }
                }
    }

    /**
     * filter takes a snapshot first, so removing from the Variable inside the loop does not
     * disturb the iteration. Sync is requested once per duplicate.
     */
    private fun removeDuplicatePartyObservedAnswersFromCurrentAnswer(textValue: String) {
        partyObservedAnswers.value
                .filter { it.text == textValue }
                .forEach {
                    questionAnswer.deletedPartyObservedAnswers += it
                    partyObservedAnswers.value -= it
                    updateSyncAnswer()
                }
    }

    /**
     * Clicking the open panel again toggles it off. On PENDING_REVIEW this does nothing, and on
     * PENDING_APPROVE it steps back to PENDING_REVIEW. Any other panel goes back to ANSWER and
     * wipes every note, action, party, assignee and image.
     */
    fun onExpandClick(state: ExpandedState) {
        if (expandedState.value == state) {
            when (state) {
                ExpandedState.PENDING_REVIEW -> {
                }
                ExpandedState.PENDING_APPROVE -> {
                    expandedState.value = ExpandedState.PENDING_REVIEW
                }
                else -> {
                    expandedState.value = ExpandedState.ANSWER
                    removeAllAttachedData()
                }
            }
        } else {
            // Leaving PENDING_APPROVE for YES or RESOLVED while live assignees exist remembers
            // that choice as the middle button's initial state. For example, from PENDING_APPROVE
            // with one assignee, clicking RESOLVED stores ISSUE_RESOLVED.
            if (expandedState.value == ExpandedState.PENDING_APPROVE) {
                val internalAssignees = questionAnswer.answer.internalAssignes.filter { !it.isDeleted }
                val externalAssignees = questionAnswer.answer.externalAssignes.filter { !it.isDeleted }

                if (internalAssignees.isNotEmpty() || externalAssignees.isNotEmpty()) {
                    when (state) {
                        ExpandedState.YES -> initialStateOfMiddleBtn = AnswerValue.YES
                        ExpandedState.RESOLVED -> initialStateOfMiddleBtn = AnswerValue.ISSUE_RESOLVED
                        else -> {}
                    }
                }
            }

            // This assignment triggers the expandedState subscription, which writes the matching
            // AnswerValue into questionAnswer.state.
            expandedState.value = state
        }
    }

    /**
     * Adds each globally selected party name that this answer does not already have as a
     * non-deleted entry, comparing without regard to case, and returns the names added. For
     * example, with selected {"Crew A", "crew b"} and an existing live "CREW A", only "crew b" is
     * created and returned. Sync is requested even when nothing is added.
     */
    fun appendGlobalPartyObserved(): Set<String> {
        val toSaveWithoutForce = rootViewModel
                .selectedGlobalPartyObserved.value
                .toSet()

        val existingPartyObservededAnswers = partyObservedAnswers.value.toList()

        val toUpdateDb = toSaveWithoutForce.filter {
            existingPartyObservededAnswers.none { p ->
                !p.isDeleted && p.text.equals(it, true)
            }
        }

        partyObservedAnswers.value += toUpdateDb.map { createGlobalPartyObserved(it) }
        updateSyncAnswer()
        return toUpdateDb.toSet()
    }

    /**
     * Creates a party observed answer carrying the given text, for the current user and answer.
     */
    private fun createGlobalPartyObserved(it: String): PartyObservedAnswer {

        return PartyObservedAnswerCreateUseCase(
                questionAnswer.user,
                questionAnswer.answer,
                allowSoftDelete = true,
                textValue = it
        ).run()
    }

    /**
     * Re-reads the answer row, and then its non-deleted internal and external assignees, from the
     * database. The state and assignee lists are copied into questionAnswer.answer. Every emission
     * carries that same object forward, and it is applied on the main thread. Rows that are not
     * found are dropped by the null filter.
     */
    fun reloadAnswer() {
        val addToComposite = db.getOneAsObservable(Answer::class.java,
                AnswerTable.query(questionAnswer.answer._id,
                        questionAnswer.answer.externalQuestionId,
                        questionAnswer.answer.observationId,
                        questionAnswer.answer.setId,
                        questionAnswer.answer.categoryId))
                .filter { it != null }
                .flatMap { reloadedAnswer ->
                    questionAnswer.state = reloadedAnswer.answer
                    // Both the card state and the answer object take the stored value before
                    // updateAnswer reconciles the value with the assignees.
                    questionAnswer.answer.answer = reloadedAnswer.answer
                    db.getOneListAsObservable(InAssignee2Answer::class.java,
                            InAssignee2AnswerTable.answerNotDeletedQuery(reloadedAnswer._id, reloadedAnswer.id))
                            .map {
                                questionAnswer.answer.internalAssignes = it
                                questionAnswer.answer
                            }
                }
                .flatMap { reloadedAnswer ->
                    db.getOneListAsObservable(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerNotDeletedQuery(reloadedAnswer._id, reloadedAnswer.id))
                            .map {
                                questionAnswer.answer.externalAssignes = it
                                questionAnswer.answer
                            }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // updateAnswer runs before the assignee Variables are set. Setting them then
                    // rebuilds assigneeCombine through updateAssignees.
                    updateAnswer(it)
                    updateInAssignees(it.internalAssignes)
                    updateExAssignees(it.externalAssignes)
                }
        addToComposite.addToComposite(subscription!!)
    }

    /**
     * Keeps the state consistent with the assignees, changing only the in-memory objects. An issue
     * that has assignees becomes PENDING_REVIEW. Pending or issue states with no assignees fall
     * back to FOLLOW_UP_REQUIRED. For example, when the last assignee of a PENDING_APPROVE answer
     * is removed, the answer becomes FOLLOW_UP_REQUIRED.
     */
    private fun updateAnswer(answer: Answer) {
        if (questionAnswer.answer.internalAssignes.isNotEmpty() || questionAnswer.answer.externalAssignes.isNotEmpty()) {
            if (questionAnswer.state == AnswerValue.FOLLOW_UP_REQUIRED) {
                questionAnswer.state = AnswerValue.PENDING_REVIEW
                answer.answer = AnswerValue.PENDING_REVIEW
            }
        } else {
            if (questionAnswer.state == AnswerValue.FOLLOW_UP_REQUIRED ||
                    questionAnswer.state == AnswerValue.PENDING_REVIEW ||
                    questionAnswer.state == AnswerValue.PENDING_APPROVE) {
                questionAnswer.state = AnswerValue.FOLLOW_UP_REQUIRED
                answer.answer = AnswerValue.FOLLOW_UP_REQUIRED
            }
        }

        // Only an expanded card moves its panel and middle-button baseline. A collapsed card keeps
        // COLLAPSED.
        if (expanded.value) {
            expandedState.value = when (answer.answer) {
                AnswerValue.YES -> ExpandedState.YES
                AnswerValue.FOLLOW_UP_REQUIRED -> ExpandedState.ISSUE
                AnswerValue.ISSUE_RESOLVED -> ExpandedState.RESOLVED
                AnswerValue.PENDING_APPROVE -> ExpandedState.PENDING_APPROVE
                AnswerValue.PENDING_REVIEW -> ExpandedState.PENDING_REVIEW
                AnswerValue.NA -> ExpandedState.ANSWER
            }
            initialStateOfMiddleBtn = answer.answer
        }
    }

    private fun updateInAssignees(inAssignees: List<InAssignee2Answer>) {
        this.inAssignees.value = inAssignees
    }

    private fun updateExAssignees(exAssignees: List<ExAssignee2Answer>) {
        this.exAssignees.value = exAssignees
    }

    /**
     * Runs the removal use case only when the assignee's user can be found; otherwise it only
     * marks the answer modified. The reload afterwards refreshes the assignees and may move the
     * state, as described in updateAnswer. The !! on the ids throws if an internal user or
     * assignee has no id.
     */
    fun onAssigneeRemoved(assignee: GeneralAssigned) {
        if (assignee.inAssignee != null) {
            val user: InternalUser? = internalUsers.value
                    .firstOrNull { it.id!! == assignee.inAssignee!!.user!! }
            val answer = questionAnswer.answer
            questionAnswer.modified = true

            if (user != null) {
                RemoveAssignInternalUserUseCase(user, answer, db, dbMetadata).run()
            }
        } else if (assignee.exAssignee != null) {
            val assign = assignee.exAssignee
            val user: ExternalUser? = externalUsers.value
                    .firstOrNull {
                        (it.id != null && it.id == assign?.userId) || (it._id != null && it._id == assign?.localUserId)
                    }
            val answer = questionAnswer.answer
            questionAnswer.modified = true

            if (user != null) {
                RemoveAssignExternalUserUseCase(user, answer, db, dbMetadata).run()
            }
        }
        reloadAnswer()
        updateSyncAnswer()
    }

    /**
     * Deletes the image, then stamps the answer's dirtyAt and stores it, so
     * currentAnswerStatusBeforeEmailing reports unsynced changes.
     */
    fun onImageRemoved(image: Image) {
        ImageRemoveUseCase(image, dbMetadata).run()
        val answer = questionAnswer.answer
        questionAnswer.modified = true

        answer.dirtyAt = System.currentTimeMillis()
        dbMetadata.putBlocking(answer)

        images.value -= image
        updateSyncAnswer()
    }

    /**
     * Builds the share email for this answer and emits it on rootViewModel.intents. The parameter
     * shadows the constructor's rootViewModel. If no user is signed in, user!! throws.
     */
    fun sendAnswerEmail(rootViewModel: ObservationViewModel) {
        val emailUserName = rootViewModel.syncManager.accountManager.user!!.emailUserName
        val singleString = rootViewModel.config.observationsSingle
        val title = "$singleString Noted by $emailUserName on ${rootViewModel.project.name}: ${getCategoryNameForSending()}"
        val body = "View the $singleString here: ${rootViewModel.shareManager.shareURL(questionAnswer.answer)}\n\n" +
                "Come back to this link at anytime to see the most current status on this $singleString.\n\n$emailUserName"

        rootViewModel.intents.onNext(rootViewModel.emailIntentMessage(title, body))
    }

    /**
     * Same flow as sendAnswerEmail, with an assignment subject and the link from
     * assignExternalManager.
     */
    fun sendAssignAnswerEmail(rootViewModel: ObservationViewModel) {
        val emailUserName = rootViewModel.syncManager.accountManager.user!!.emailUserName
        val title = "$emailUserName has assigned you an issue from: " +
                "${rootViewModel.config.appName}, ${rootViewModel.project.name}, ${getCategoryNameForSending()}"
        val body = "See your assigned issue here: ${rootViewModel.assignExternalManager.assignURL(questionAnswer.answer)}\n\n" +
                "Come back to this link at anytime to see the most current status on this assigned issue.\n\n" +
                "$emailUserName"
        rootViewModel.intents.onNext(rootViewModel.emailIntentMessage(title, body))
    }

    /**
     * Looks up the answer's category by its external id, and gives an empty name when there is no
     * such row.
     */
    private fun getCategoryNameForSending() =
        db.getBlocking(Category::class.java, CategoryTable.externalIdQuery(questionAnswer.answer.categoryId))?.name ?: ""

    /**
     * A pending baseline takes priority. PENDING_REVIEW always opens review. PENDING_APPROVE opens
     * approve on a tap but review on a swipe. Otherwise, any live internal or external assignee
     * gives PENDING_REVIEW, and none gives ISSUE. The chosen panel goes through onExpandClick, so
     * choosing the panel that is already open toggles it.
     */
    fun onFollowUpClick(isSwiped: Boolean = false) {
        val expandedState = when {
            initialStateOfMiddleBtn == AnswerValue.PENDING_REVIEW -> {
                ExpandedState.PENDING_REVIEW
            }
            initialStateOfMiddleBtn == AnswerValue.PENDING_APPROVE && !isSwiped -> {
                ExpandedState.PENDING_APPROVE
            }
            initialStateOfMiddleBtn == AnswerValue.PENDING_APPROVE && isSwiped -> {
                ExpandedState.PENDING_REVIEW
            }
            else -> {
                if (!questionAnswer.answer.internalAssignes.any { !it.isDeleted }) {
                    if (questionAnswer.answer.externalAssignes.any { !it.isDeleted }) {
                        ExpandedState.PENDING_REVIEW
                    } else {
                        ExpandedState.ISSUE
                    }
                } else {
                    ExpandedState.PENDING_REVIEW
                }
            }
        }

        onExpandClick(expandedState)
    }

    private fun updateSyncAnswer() {
        rootViewModel.updateSyncAnswer(questionAnswer.answer)
    }

    // -3: answer not stored locally, 11: unsynced changes on an answer without server id,
    // 12: unsynced changes on a synced answer, -1: no pending changes
    val currentAnswerStatusBeforeEmailing: Int get() {
        // A null local id means the answer was never stored, so -3 is returned before any query.
        val answer2Id: Long = questionAnswer.answer?._id ?: return -3

        // !! throws if a local id exists but the row is gone.
        val answer: Answer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(answer2Id))!!

        // dirtyAt marks local changes that have not yet been synced. Whether a server id exists
        // separates 11 from 12.
        if (answer.dirtyAt != null) {
            return if (answer.id == null) 11 else 12
        }

        return -1
    }

    fun copyQuestion() {
        rootViewModel.copyQuestion(questionAnswer.answer.externalQuestionId, questionAnswer.answer.categoryId)
    }

    val allowQuestionCopy: Boolean get() {
        return rootViewModel.allowQuestionCopy
    }

    fun saveAllowQuestionCopy() {
        rootViewModel.saveAllowQuestionCopy()
    }

    /**
     * Despite the name, a name matches when it contains the filter anywhere, ignoring case. A null
     * filter returns every suggestion.
     */
    fun getSuggestionListStartWith(filter: String?): List<String> {
        return if (filter != null) {
            rootViewModel.expandedPositionPartyObserved
                    .value
                    .filter { it.contains(filter, true) }
        } else {
            rootViewModel.expandedPositionPartyObserved.value
        }
    }

    /**
     * Clears everything attached to the answer, records the removed items in questionAnswer's
     * deleted lists, and requests sync once at the end, only if something was removed.
     */
    fun removeAllAttachedData() {
        var isNeedUpdateSync = false
        var isModified = false
        var allowSoftDelete = false

        if (notes.value.isNotEmpty()) {
            questionAnswer.deletedNotes += notes.value.toSet()
            notes.value = emptyList()
            isNeedUpdateSync = true
        }

        if (correctiveActions.value.isNotEmpty()) {
            questionAnswer.deletedActions += correctiveActions.value.toSet()
            correctiveActions.value = emptyList()
            isNeedUpdateSync = true
        }

        // Only clearing a non-empty reference raises allowSoftDelete, which ends up in
        // softDeleteEvent.
        if (!reference.value.isNullOrEmpty()) {
            reference.value = null
            allowSoftDelete = true
            isNeedUpdateSync = true
        }

        // Each party goes through the same soft-delete check as removePartyObserved(Int). The list
        // is only replaced after the loop, so the indexes stay valid.
        if (partyObservedAnswers.value.isNotEmpty()) {
            partyObservedAnswers.value.forEachIndexed { index, _ ->
                val textPartyObserved = partyObservedAnswers.value[index].text
                val allowSoftDeletePartyObserved = rootViewModel
                        .completelyRemovePartyObservedWithText(
                                textPartyObserved, questionAnswer.answer._id)
                if (allowSoftDeletePartyObserved) {
                    db.getBlocking(PartyObserved::class.java, PartyObservedTable.partyObservedNameQuery(textPartyObserved))
                            ?.let {
                                it.isDeleted = allowSoftDeletePartyObserved
                                db.putBlocking(it)
                            }
                }
                partyObservedAnswers.value[index].partyObserved
                        ?.isDeleted = allowSoftDeletePartyObserved
                questionAnswer.deletedPartyObservedAnswers += partyObservedAnswers.value[index]
            }
            partyObservedAnswers.value = emptyList()
            isNeedUpdateSync = true
        }

        // Assignees are resolved to users and removed in two bulk calls. isModified becomes true
        // for any entry linked to an internal or external assignee, even when its user cannot be
        // found.
        if (assigneeCombine.value.isNotEmpty()) {
            val internalUsersList = mutableListOf<InternalUser>()
            val externalUsersList = mutableListOf<ExternalUser>()
            isModified = false
            assigneeCombine.value.forEach {
                when {
                    it.inAssignee != null -> {
                        internalUsers.value.firstOrNull { user ->
                            user.id!! == it.inAssignee!!.user!!
                        }?.also { user ->
                            internalUsersList.add(user)
                        }
                    }
                    it.exAssignee != null -> {
                        val assign = it.exAssignee
                        externalUsers.value.firstOrNull { user ->
                            (user.id != null && user.id == assign?.userId) || (user._id != null && user._id == assign?.localUserId)
                        }?.also { user ->
                            externalUsersList.add(user)
                        }
                    }
                    else -> return@forEach
                }
                isModified = true
            }

            if (internalUsersList.isNotEmpty()) {
                RemoveAssignInternalUsersListUseCase(internalUsersList, questionAnswer.answer, db, dbMetadata).run()
                isNeedUpdateSync = true
            }

            if (externalUsersList.isNotEmpty()) {
                RemoveAssignExternalUsersListUseCase(externalUsersList, questionAnswer.answer, db, dbMetadata).run()
                isNeedUpdateSync = true
            }
        }

        // As with a single image removal, the answer is stamped dirty and stored, so the change
        // counts as unsynced.
        if (images.value.isNotEmpty()) {
            ImagesListRemoveUseCase(images.value, dbMetadata).run()
            val answer = questionAnswer.answer
            answer.dirtyAt = System.currentTimeMillis()
            dbMetadata.putBlocking(answer)

            images.value = emptyList()
            isNeedUpdateSync = true
            isModified = true
        }

        if (isModified) {
            questionAnswer.modified = true
        }

        // softDeleteEvent is written only when the value changes, so observers see one emission
        // per change.
        if (allowSoftDelete != softDeleteEvent.value) {
            softDeleteEvent.value = allowSoftDelete
        }

        if (isNeedUpdateSync) {
            updateSyncAnswer()
        }
    }

    companion object {
        const val KEY_TAG = "QuestionCardVM"
    }

}
