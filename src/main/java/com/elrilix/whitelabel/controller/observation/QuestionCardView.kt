/*
 * Shows one observation question as a card that expands and collapses, and keeps its widgets in
 * step with a QuestionCardViewModel and the screen-wide ObservationViewModel. setViewModel is the
 * entry point: it detaches any earlier model and ends the earlier Rx subscriptions. It then binds
 * model streams to widgets, widget events back to the model, and root streams that last until the
 * view holder is recycled. Each ExpandedState change reaches setupUIState, which shows the header,
 * answer and detail tiers and sets layout animation and card resizing. A drop-down of
 * party-observed suggestions is written into the model's party-observed answers when it closes,
 * when the add button is pressed or when a touch lands outside it.
 */
package com.elrilix.whitelabel.controller.observation

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.AssignExternalController
import com.elrilix.whitelabel.controller.AssignInternalController
import com.elrilix.whitelabel.controller.ObservationController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.showCopyAnswerDialog
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showKeyboard
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.extensions.toDp
import com.elrilix.whitelabel.extensions.visible
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.viewmodel.AssignExternalViewModel
import com.elrilix.whitelabel.viewmodel.AssignInternalViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.observation.QuestionCardViewModel
import com.elrilix.whitelabel.widget.AssigneeTextContainer
import com.elrilix.whitelabel.widget.MultiTextAndExpandContainer
import com.elrilix.whitelabel.widget.MultiTextContainer
import com.elrilix.whitelabel.widget.QuestionCardContainer
import com.elrilix.whitelabel.widget.TwoColumnMultiImageContainerRecycled
import com.elrilix.whitelabel.widget.addImageAtStart
import com.jakewharton.rxbinding.widget.selectionEvents
import com.jakewharton.rxbinding.widget.textChanges
import kotlin.properties.Delegates
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.lang.kotlin.filterNotNull
import rx.lang.kotlin.onError
import rx.subscriptions.CompositeSubscription

/**
 * Most members read the lateinit model, root objects and listeners that setViewModel assigns, so
 * setViewModel must run before any answer button, copy action or non-collapsed state change. Only
 * the collapsed setup done at inflation avoids them.
 */
class QuestionCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each setupUIState call records this flag and the next call reads it. A transition animates
     * only when the previous call did not block animations.
     */
    private var animationsBlocked = false
    lateinit var viewModel: QuestionCardViewModel
    private lateinit var rootViewModel: ObservationViewModel
    private lateinit var rootController: ObservationController
    /**
     * This and the other remove and click listeners below are assigned in setupUIListeners.
     * Reading any of them before setViewModel throws, because they are lateinit.
     */
    lateinit var partyObservedRemoveListener: (PartyObservedAnswer, Int) -> Unit
    lateinit var photoRemoveListener: (Image) -> Unit
    lateinit var assigneeRemoveListener: (GeneralAssigned) -> Unit
    lateinit var noteRemoveListener: (Note, Int) -> Unit
    lateinit var correctiveActionRemoveListener: (CorrectiveAction, Int) -> Unit
    lateinit var photoClickListener: (Image, View) -> Unit
    /**
     * Binds this card to its adapter row. Its position identifies the question to the root view
     * model, and its view holder's recycle signal ends the root subscriptions.
     */
    private lateinit var data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>
    /**
     * Raised by the state-scan subscription whenever the card collapses or first opens from the
     * collapsed state.
     */
    private var expandedDelegateBlocked = false

    var expanded by Delegates.observable(false, { _, _, _ ->
    })

    /**
     * Emits once on every setViewModel call. Each subscription built with takeUntil on this
     * subject ends at the next emission, so a reused card stops updating from its previous model.
     */
    private val viewModelSetSubject = PublishSubject<Void>()

    lateinit var suggestionAdapter: SuggestionAdapter
    /**
     * Kept so updatePartyObservedAnswersFromSuggestions can detach this listener during
     * programmatic edits and reattach the same instance afterwards.
     */
    private var suggestionTextChangeListener: MultiTextAndExpandContainer.TextChangeListener? = null

    /**
     * cardMargins is the horizontal margin of the card background in dp. sizeClass ranks how much
     * content a state shows, and setupUIState compares ranks to decide whether the container
     * resizes and when. ISSUE, RESOLVED and both pending states share rank 3, so switching among
     * them prepares no resize.
     */
    enum class ExpandedState(val cardMargins: Int, val sizeClass: Int) {
        COLLAPSED(10, 0),
        ANSWER(10, 1),
        YES(10, 2),
        ISSUE(10, 3),
        RESOLVED(10, 3),
        PENDING_REVIEW(10, 3),
        PENDING_APPROVE(10, 3);
    }

    var expandedState = ExpandedState.COLLAPSED

    /**
     * Forced, because expandedState already starts as COLLAPSED and the same-state shortcut would
     * skip the layout. The collapsed path reads no lateinit model, which is why it can run before
     * setViewModel.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupUIState(ExpandedState.COLLAPSED, true, true)
    }

    /**
     * Applies a state's visibility tiers, text listeners and margins. blockAnimations only takes
     * effect on the next call, because this call animates according to the flag the previous call
     * left; force skips the same-state shortcut.
     */
    private fun setupUIState(newState: ExpandedState, blockAnimations: Boolean = false, force: Boolean = false) {
        val oldAnimationsBlocked = this.animationsBlocked
        this.animationsBlocked = blockAnimations

        // The new flag is stored even when this returns early. A repeated state can therefore
        // still change whether the following transition animates.
        if(!force && expandedState == newState) {
            return
        }

        // On devices that need limits, layout animation is switched off and the container is told
        // not to resize the card.
        if (requireAnimationLimitations()) {
            layoutTransition = null
            (parent as QuestionCardContainer?)?.disableCardResize()
        }
        else {
            layoutTransition = if (!oldAnimationsBlocked) LayoutTransition() else null
            // A resize is prepared only for animated transitions that change sizeClass. Example:
            // ISSUE (3) to YES (2) shrinks, so the container waits 200 ms. COLLAPSED (0) to ANSWER
            // (1) grows and resizes at once. ISSUE to RESOLVED, both rank 3, prepares nothing.
            if (!oldAnimationsBlocked && expandedState.sizeClass != newState.sizeClass) {
                // shrinking cards wait before resizing, growing cards resize immediately
                val resizeDelay = if (expandedState.sizeClass > newState.sizeClass) 200L else 0L
                (parent as QuestionCardContainer?)?.prepareForCardResize(resizeDelay)
            }
        }

        val yesButton = findViewById<Button>(R.id.btnYes)
        val issueButton = findViewById<Button>(R.id.btnFollowUp)
        val resolvedButton = findViewById<Button>(R.id.btnIssueResolved)
        val dividerImages = findViewById<View>(R.id.bottomAnchor)
        // The header tier: the three answer buttons plus the view with id bottomAnchor.
        val headerViews = arrayOf(yesButton, issueButton, resolvedButton, dividerImages)
        val layoutAnchor = findViewById<View>(R.id.dividerPhotos)
        val containerImages = findViewById<TwoColumnMultiImageContainerRecycled>(R.id.containerImages)
        val btnAddPhoto = findViewById<Button>(R.id.btnAddPhoto)
        val dividerNotes = findViewById<View>(R.id.dividerNotes)
        val containerNotes = findViewById<MultiTextContainer>(R.id.containerNotes)
        val btnAddNote = findViewById<Button>(R.id.btnAddNote)
        val dividerAssignments = findViewById<View>(R.id.dividerPartyObserved)
        val containerAssignments = findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved)
        val btnAddAssignment = findViewById<Button>(R.id.btnAddPartyObserved)
        val dividerReference = findViewById<View>(R.id.dividerReference)
        val tvReference = findViewById<TextView>(R.id.tvReferenceTitle)
        val etReference = findViewById<EditText>(R.id.etReference)
        val dividerButtons = findViewById<View>(R.id.dividerButtons)
        val btnSendEmail = findViewById<Button>(R.id.btnSendDetailsByEmail)
        val dividerCopyQuestion = findViewById<View>(R.id.dividerCopyQuestion)
        val btnCopyQuestion = findViewById<Button>(R.id.btnCopyQuestion)
        val btnAssignInternal = findViewById<Button>(R.id.btnAssignInternal)
        val btnAssignExternal = findViewById<Button>(R.id.btnAssignExternal)
        val dividerSeveritySelect = findViewById<View>(R.id.dividerSeverity)
        val spnSeveritySelect = findViewById<Spinner>(R.id.spnSeverity)
        val dividerCorrectiveAction = findViewById<View>(R.id.dividerCorrectiveActions)
        val containerCorrectiveAction = findViewById<MultiTextContainer>(R.id.containerCorrectiveActions)
        val btnAddCorrectiveAction = findViewById<Button>(R.id.btnAddCorrectiveAction)
        // The answer tier holds photos, notes, party observed, reference, email and copy controls.
        // The details tier holds assignment, severity and corrective-action controls.
        val answerViews = arrayOf(layoutAnchor, containerImages, btnAddPhoto, dividerNotes, containerNotes, btnAddNote, dividerAssignments, containerAssignments, btnAddAssignment, dividerReference, tvReference, etReference, dividerButtons, btnSendEmail, dividerCopyQuestion, btnCopyQuestion)
        val detailsViews = arrayOf(btnAssignInternal, btnAssignExternal, dividerSeveritySelect, spnSeveritySelect, dividerCorrectiveAction, containerCorrectiveAction, btnAddCorrectiveAction)

        // The label is rebuilt from the string resource with a plus prefix on every call, whatever
        // the state.
        findViewById<Button>(R.id.btnAddPartyObserved).text = "+ ${resources.getString(R.string.observation_party_observed)}"

        // Assignees stay hidden in the two smallest states. In every other state they show only
        // when the answer has at least one internal or external assignee.
        if (newState == ExpandedState.COLLAPSED || newState == ExpandedState.ANSWER) {
            findViewById<AssigneeTextContainer>(R.id.containerAssignees).visible = false
        }
        else {
            findViewById<AssigneeTextContainer>(R.id.containerAssignees).visible =
                viewModel.questionAnswer.answer.internalAssignes.isNotEmpty() ||
                        viewModel.questionAnswer.answer.externalAssignes.isNotEmpty()
        }

        // Visibility by state: COLLAPSED hides all three tiers and ANSWER shows only the header.
        // YES adds the answer tier, and ISSUE, RESOLVED and both pending states also show the
        // details tier.
        for (view in headerViews) {
            view.visible = newState != ExpandedState.COLLAPSED
        }

        for(view in answerViews) {
            view.visible = (newState != ExpandedState.COLLAPSED && newState != ExpandedState.ANSWER)
        }
        for(view in detailsViews) {
            view.visible = newState == ExpandedState.ISSUE || newState == ExpandedState.RESOLVED || newState == ExpandedState.PENDING_REVIEW || newState == ExpandedState.PENDING_APPROVE
        }

        // Skipped when collapsed, because validateCopyAnswer reads the view model, which is not
        // set yet during inflation.
        if(newState != ExpandedState.COLLAPSED) {
            validateCopyAnswer()
        }


        // Row text listeners follow visibility. Hidden containers stop reporting edits, and shown
        // ones get listeners on every existing row.
        if(containerNotes.visible) {
            containerNotes.addTextChangeListenersToAllRows()
        }
        else {
            containerNotes.removeTextChangeListeners()
        }

        if(containerCorrectiveAction.visible) {
            containerCorrectiveAction.addTextChangeListenersToAllRows()
        }
        else {
            containerCorrectiveAction.removeTextChangeListeners()
        }

        if(containerAssignments.visible) {
            containerAssignments.addTextChangeListenersToAllRows()
        }
        else {
            containerAssignments.removeTextChangeListeners()
        }
        // Any state change that gets past the shortcut closes the party-observed suggestion
        // drop-down.
        findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility = View.GONE

        val bgCard = findViewById<View>(R.id.bgCard)
        val params = bgCard.layoutParams as ViewGroup.MarginLayoutParams
        // The dp value is converted to pixels through toDp. All seven states give 10.
        params.leftMargin = (newState.cardMargins).toDp(resources)
        params.rightMargin = (newState.cardMargins).toDp(resources)
        bgCard.layoutParams = params

        // Stored last, so the sizeClass comparison above still saw the previous state.
        expandedState = newState
    }

    /**
     * Animation limits apply exactly when isNewSamsung returns true.
     */
    private fun requireAnimationLimitations(): Boolean {
        return isNewSamsung()
    }

    private fun isNewSamsung(): Boolean {
        val BOARD = Build.MODEL
        val BRAND = Build.MANUFACTURER
        val DEVICE = Build.PRODUCT
        val ID = Build.VERSION.CODENAME
        val DISPLAY = Build.VERSION.INCREMENTAL
        val HOST = Build.VERSION.RELEASE

        // The result depends on Build.MANUFACTURER alone: any device whose manufacturer is
        // samsung, in any letter case, returns true.
        if (BRAND.toLowerCase() != "samsung") {
            return false
        }

        return true
    }

    /**
     * Binds this card to a question, and the order of steps matters. The old model is detached,
     * the subject emits to end the earlier takeUntil subscriptions, the new model is attached, and
     * only then are new subscriptions made. The starting state is the model's own state when
     * expanded is true, otherwise COLLAPSED.
     */
    fun setViewModel(viewModel: QuestionCardViewModel,
                     compositeSubscription: CompositeSubscription,
                     rootViewModel: ObservationViewModel,
                     rootController: ObservationController,
                     data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>,
                     connected: Variable<Boolean>) {
        if (this::viewModel.isInitialized) {
            this.viewModel.onDetach()
        }
        this.viewModel = viewModel
        this.rootViewModel = rootViewModel
        this.rootController = rootController
        this.data = data
        val state = if (expanded) {
            viewModel.expandedState.value
        }
        else {
            ExpandedState.COLLAPSED
        }
        // A PublishSubject does not replay, so the subscriptions created below do not see this
        // emission and live until the next call.
        viewModelSetSubject.onNext(null)
        val takeUntilEvent = viewModelSetSubject.asObservable()
        this.viewModel.onAttach()

        initUI(compositeSubscription, takeUntilEvent, state, connected)
        setupReactiveUIListeners(compositeSubscription, takeUntilEvent)
        setupUIListeners(rootController, rootViewModel, data)
        setupRootViewModelListeners(rootViewModel, compositeSubscription, data)

        // Set after the bindings, so the next setupUIState call finds the previous call blocked
        // and applies its state without a layout transition.
        animationsBlocked = true

        validateCopyAnswer()

        // The adapter gets its own mutable copy of the root suggestions. Checked items start as
        // the texts of non-deleted party-observed answers; for example, answers A, deleted B and C
        // give the checked list [A, C].
        suggestionAdapter = SuggestionAdapter(rootViewModel.expandedPositionPartyObserved.value.toMutableSet())
        val checkedList = viewModel.partyObservedAnswers.value.filter { !it.isDeleted }.map { it.text }
        suggestionAdapter.updateCheckedSuggestionList(checkedList)
        suggestionAdapter.setItemClickListener(SuggestionItemClickListener(rootViewModel, viewModel, this))
        findViewById<RecyclerView>(R.id.suggestionsRecycleView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.suggestionsRecycleView).apply {
            setHasFixedSize(true)
            // Attach the adapter to the recyclerview to populate items
            adapter = suggestionAdapter
        }
        findViewById<RecyclerView>(R.id.suggestionsRecycleView).addOnItemTouchListener(SuggestionTouchListener())

        // Clicking the arrow toggles the drop-down. Closing it commits the checked suggestions
        // before the list is hidden.
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setExpandClickListener(object : MultiTextAndExpandContainer.ExpandClickListener {
            override fun onClick() {
                if( findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility == View.VISIBLE) {
                    addPartyObservedOnDropDownClose()
                    findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility = View.GONE
                }
                else {
                    findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility = View.VISIBLE
                }
            }

            // The list opens only when the root holds at least one suggestion, and opening
            // refreshes the hint with the checked count.
            override fun showDropDownList() {
                if (rootViewModel.expandedPositionPartyObserved.value.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility = View.VISIBLE
                    updateHintForContainerPartyObserved()
                }
            }

            override fun hideDropDownList() {
                findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility = View.GONE
            }
        })

        // Replaces any earlier text listener on the party-observed field with one tied to the
        // current root model, card model and this view.
        suggestionTextChangeListener = SuggestionTextListener(rootViewModel,viewModel,this)
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setTextChangeListener(suggestionTextChangeListener)
    }

    /**
     * Shows the number of checked suggestions as the edit text hint, or clears the hint when none
     * are checked. The map keeps the list length, so three checked items, even empty ones, format
     * the resource with 3.
     */
    fun updateHintForContainerPartyObserved() {
        val selectedSuggestions = suggestionAdapter.checkedSuggestionsList

        if (selectedSuggestions.size > 0) {
            val str = rootView.resources.getString(R.string.items_selected_capital_letter)
            findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setHintToEditText(
                String.format(str, selectedSuggestions.map { it.isNotEmpty() }.size)
            )
        }
        else {
            findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setHintToEditText("")
        }
    }
    /**
     * The copy icon is hidden only when the answer has setId 0 and is still NA. Every other
     * combination shows it.
     */
    private fun validateCopyAnswer() {
        val copyAnswerViews = arrayOf(findViewById<ImageView>(R.id.ivCopyQuestion))

        for(view in copyAnswerViews) {
            val isNA = isCurrentAnswerNA()
            val isCopy = viewModel.questionAnswer.answer.setId == 0L
            view.visible = !isCopy || !isNA
        }
    }


    /**
     * Fills the static widgets and subscribes the model's streams to the card. Every subscription
     * ends on takeUntilEvent and is also added to the composite so its owner can cancel it.
     * currentState seeds the state scan at the end.
     */
    private fun initUI(compositeSubscription: CompositeSubscription,
                       takeUntilEvent: Observable<Void>,
                       currentState: ExpandedState,
                       connected: Variable<Boolean>) {

        // SEVERITY SPINNER
        val severities = arrayOf(
            SeverityModel(1, Config.SEVERITY_LOW, ContextCompat.getColor(context, R.color.severityLow)),
            SeverityModel(2, Config.SEVERITY_MEDIUM, ContextCompat.getColor(context, R.color.severityMed)),
            SeverityModel(3, Config.SEVERITY_HIGH, ContextCompat.getColor(context, R.color.severityHigh))
        )
        // Spinner positions 0, 1 and 2 hold severities 1, 2 and 3. setupReactiveUIListeners relies
        // on this when it selects the value minus one.
        val adapter = SeveritySpinnerAdapter(severities, getContext())
        val spnSeverity = findViewById<Spinner>(R.id.spnSeverity)
        spnSeverity.adapter = adapter


        // The title is matched as plain text, so tag names and attributes in the HTML can never
        // match the filter.
        val titleDescription = reduceHtml(viewModel.title)
        if (!viewModel.filter.isNullOrEmpty() && titleDescription.contains(viewModel.filter.toString(), true)) {
            // A title counts as HTML only when it has a matching pair of opening and closing tags.
            // Paragraph tags are stripped and a space is appended exactly as in reduceHtml, so
            // indexes found in titleDescription line up with the builder's text.
            val isHtml = Regex("<([A-Za-z][A-Za-z0-9]*)\\b[^>]*>(.*?)</\\1>").containsMatchIn(viewModel.title)
            val sb = if (isHtml) SpannableStringBuilder(Html.fromHtml(viewModel.title.replace("<p>|</p>".toRegex(), "") + " ")) else SpannableStringBuilder(viewModel.title)

            // highlight every case-insensitive occurrence of the filter
            var index = viewModel.filter?.let { titleDescription.indexOf(it, 0, true) }
            val length = viewModel.filter?.length
            if (index != null && length != null) {
                // Example: the plain text is Wet floor, mop floor and the filter is floor. The
                // first match at 4 gets a span from 4 to 9, and the search resumes at 9 and finds
                // 15, giving a span from 15 to 20. indexOf then returns -1 and the loop ends;
                // matching ignores case.
                while (index!! >= 0) {
                    sb.setSpan(
                        BackgroundColorSpan(highlightColor()),
                        index,
                        index + length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    val start = index + length
                    index = viewModel.filter?.let { titleDescription.indexOf(it, start, true) }
                }
            }
            findViewById<TextView>(R.id.tvTitle).text = sb
            // LinkMovementMethod makes the links in an HTML title respond to taps.
            if(isHtml) {
                findViewById<TextView>(R.id.tvTitle).movementMethod = LinkMovementMethod.getInstance()
            }
        }
        else {
            // With no filter or no match the title has no highlights, and it is rendered from HTML
            // only when it contains a tag pair.
            val textViewTitle = findViewById<TextView>(R.id.tvTitle)
            if (Regex("<([A-Za-z][A-Za-z0-9]*)\\b[^>]*>(.*?)</\\1>").containsMatchIn(viewModel.title)) {
                textViewTitle.text = Html.fromHtml(viewModel.title.replace("<p>|</p>".toRegex(), "") + " ")
                textViewTitle.movementMethod = LinkMovementMethod.getInstance()
            }
            else {
                textViewTitle.text = viewModel.title
            }
        }


        // IMAGES
        Observable.combineLatest(viewModel.images.asObservable(), connected.asObservable(), CombinePair())
            .observeOn(AndroidSchedulers.mainThread())
            .onError(Throwable::errorHandler)
            .takeUntil(takeUntilEvent)
            .subscribe { pair: Pair<List<Image>, Boolean> ->
                val list = pair.first.filter { it.ownerId == viewModel.questionAnswer.answer._id }
                    .sortedWith(sortImageOrder())
                    .toList()
                // combineLatest emits only after both images and connectivity have produced a
                // value, and again whenever either changes. Only images whose owner id equals this
                // answer's id are shown, sorted by sortImageOrder. The remove and click callbacks
                // are built over that same filtered list.
                findViewById<TwoColumnMultiImageContainerRecycled>(R.id.containerImages)
                    .setImagesWithOwner(viewModel.questionAnswer.user.id,
                                        viewModel.observation.user?.id,
                                        list,
                                        pair.second,
                                        imageRemoveCallback(list, this@QuestionCardView),
                                        imageClickCallback(this@QuestionCardView, list))
            }
            .addToComposite(compositeSubscription)

        // Each notes emission resets the container title and rebuilds its rows from the list. It
        // passes the answer's user id and the observation's user id, which may be null.
        viewModel.notes.asObservable()
            .takeUntil(takeUntilEvent)
            .subscribe {  list: List<Note> ->
                findViewById<MultiTextContainer>(R.id.containerNotes)
                    .setTitle(R.string.observation_note_header)
                findViewById<MultiTextContainer>(R.id.containerNotes)
                    .setFields(list, viewModel.questionAnswer.user.id,
                               viewModel.observation.user?.id, noteListCallback(this))
            }
            .addToComposite(compositeSubscription)

        // Corrective actions are rebuilt the same way as notes, with their own header and list
        // callback.
        viewModel.correctiveActions.asObservable()
            .takeUntil(takeUntilEvent)
            .subscribe { list ->
                findViewById<MultiTextContainer>(R.id.containerCorrectiveActions)
                    .setTitle(R.string.observation_corrective_action_header)
                findViewById<MultiTextContainer>(R.id.containerCorrectiveActions)
                    .setFields(list, viewModel.questionAnswer.user.id,
                               viewModel.observation.user?.id, correctiveActionListCallback(this))
            }
            .addToComposite(compositeSubscription)

        // The drop-down arrow is hidden whenever the root has no party-observed suggestions,
        // checked again on every emission of party-observed answers.
        viewModel.partyObservedAnswers.asObservable()
            .takeUntil(takeUntilEvent)
            .subscribe { list ->
                findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved)
                    .setTitle(R.string.observation_party_observed)

                findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved)
                    .setHideDropDownArrow(rootViewModel.expandedPositionPartyObserved.value.isEmpty())

                findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved)
                    .setFields(list, viewModel.questionAnswer.user.id,
                               viewModel.observation.user?.id, partyObservedListCallback(this))
            }
            .addToComposite(compositeSubscription)

        // Assignees are rebuilt from the combined list, and the callback captures that same list.
        viewModel.assigneeCombine.asObservable()
            .takeUntil(takeUntilEvent)
            .subscribe { list: List<GeneralAssigned> ->
                findViewById<AssigneeTextContainer>(R.id.containerAssignees)
                    .setTitle(R.string.observation_assigned_header)
                findViewById<AssigneeTextContainer>(R.id.containerAssignees)
                    .setFields(list, assigneeListCallback(this, list))
            }
            .addToComposite(compositeSubscription)


        // Restyles the status icon, the answer buttons and the corrective-action button for each
        // distinct state.
        viewModel.expandedState.asObservable()
            .takeUntil(takeUntilEvent)
            .distinctUntilChanged()
            .subscribe {
                findViewById<TextView>(R.id.tvTitle).addImageAtStart(viewModel.statusImage(),
                    resources.getDimensionPixelOffset(R.dimen.text_size_normal),
                    resources.getDimensionPixelOffset(R.dimen.text_size_normal)
                )
                findViewById<Button>(R.id.btnYes).setBackgroundResource(viewModel.yesBackground())
                findViewById<Button>(R.id.btnFollowUp).setBackgroundResource(viewModel.issueBackground())
                findViewById<Button>(R.id.btnIssueResolved).setBackgroundResource(viewModel.resolvedBackground())

                findViewById<Button>(R.id.btnYes)
                    .setTextColor(ContextCompat.getColor(context, viewModel.yesTextColor()))
                findViewById<Button>(R.id.btnFollowUp)
                    .setTextColor(ContextCompat.getColor(context, viewModel.issueTextColor()))
                findViewById<Button>(R.id.btnIssueResolved)
                    .setTextColor(ContextCompat.getColor(context, viewModel.resolvedTextColor()))

                findViewById<Button>(R.id.btnAddCorrectiveAction).setBackgroundResource(viewModel.correctiveActionBackground())
                // The follow-up button shows a pending label in the two pending states and the
                // follow-up text in ISSUE, YES and RESOLVED. In COLLAPSED and ANSWER its text is
                // left as it was.
                when (viewModel.expandedState.value) {
                    ExpandedState.PENDING_REVIEW -> findViewById<Button>(R.id.btnFollowUp).setText(Config.ANSWER_PENDING_REVIEW)
                    ExpandedState.PENDING_APPROVE -> findViewById<Button>(R.id.btnFollowUp).setText(Config.ANSWER_PENDING_APPROVE)
                    ExpandedState.ISSUE,
                    ExpandedState.YES,
                    ExpandedState.RESOLVED -> findViewById<Button>(R.id.btnFollowUp).setText(R.string.observation_follow_up_required)
                    else -> {
                    }
                }
            }
            .addToComposite(compositeSubscription)

        // Tracks transitions as a tuple of new state, last different state and number of changes.
        // A value equal to the current new state keeps the old state and the count; a different
        // value shifts the old state and adds one. Example seeded with COLLAPSED: COLLAPSED gives
        // count 0, YES gives old COLLAPSED and count 1, and ISSUE gives old YES and count 2.
        viewModel.expandedState.asObservable()
            .takeUntil(takeUntilEvent)
            .scan(StateObservingTuple(currentState, currentState, 0),
                { tuple: StateObservingTuple, newExpandedState: ExpandedState ->
                if (newExpandedState != tuple.newState) {
                    StateObservingTuple(newExpandedState, tuple.newState, tuple.changeCount + 1)
                } else {
                    StateObservingTuple(newExpandedState, tuple.oldState, tuple.changeCount)
                }
            })
            .subscribe { tuple: StateObservingTuple ->

                if ((tuple.newState == ExpandedState.COLLAPSED) ||
                    ((tuple.oldState == ExpandedState.COLLAPSED) &&
                            (tuple.newState != tuple.oldState))) {
                    // Raised when the card collapses or first opens from the collapsed state.
                    expandedDelegateBlocked = true
                }

                if (tuple.newState != tuple.oldState) {
                    // Moving focus to focusStealer takes it away from any edit field the new state
                    // may hide. A repeated value keeps the old state, so this also runs again for
                    // it.
                    findViewById<View>(R.id.focusStealer).requestFocus()
                }

                // Counts 0 and 1 block animations for the call that follows, and from the second
                // real change on, transitions animate. A repeated state returns early inside
                // setupUIState.
                setupUIState(tuple.newState, tuple.changeCount <= 1)
            }
            .addToComposite(compositeSubscription)

    }

    /**
     * Turns an HTML title into its plain text through Html.fromHtml, using the same tag check,
     * paragraph stripping and trailing space as initUI. Titles without a tag pair come back
     * unchanged.
     */
    private fun reduceHtml(titleContent: String): String {
        return if (Regex("<([A-Za-z][A-Za-z0-9]*)\\b[^>]*>(.*?)</\\1>").containsMatchIn(titleContent)) "${
            Html.fromHtml(
                titleContent.replace(
                    "<p>|</p>".toRegex(),
                    ""
                ) + " "
            )
        }" else titleContent
    }

    /**
     * Pushes the model's current values into the spinner and the reference field, then binds user
     * changes back into the model.
     */
    private fun setupReactiveUIListeners(compositeSubscription: CompositeSubscription,
                                         takeUntilEvent: Observable<Void>) {
        // SEVERITY SPINNER
        findViewById<Spinner>(R.id.spnSeverity).setSelection(viewModel.severity.value.toInt() - 1)

        // Selection events pass selectionFilter before the selected item's value is written into
        // the severity variable.
        findViewById<Spinner>(R.id.spnSeverity)
            .selectionEvents()
            .onBackpressureDrop()
            .takeUntil(takeUntilEvent)
            .filter(::selectionFilter)
            .map { (findViewById<Spinner>(R.id.spnSeverity).selectedItem as SeverityModel).value }
            .bindTo(viewModel.severity)
            .addToComposite(compositeSubscription)

        // REFERENCE
        findViewById<EditText>(R.id.etReference).setText(viewModel.reference.value)

        // The field is filled before textChanges is subscribed. The text the stream starts from is
        // therefore the model's own reference.
        findViewById<EditText>(R.id.etReference).textChanges()
            .onBackpressureDrop()
            .takeUntil(takeUntilEvent)
            .bindTo(viewModel.reference)
            .addToComposite(compositeSubscription)

        // Only changes pass distinctUntilChanged. A change to true clears the field, and its text
        // stream then writes the empty text back into the reference.
        viewModel.softDeleteEvent.asObservable()
            .takeUntil(takeUntilEvent)
            .distinctUntilChanged()
            .onBackpressureDrop()
            .subscribe { deleted ->
                if (deleted) {
                    findViewById<EditText>(R.id.etReference).setText("")
                }
            }
            .addToComposite(compositeSubscription)
    }

    /**
     * Wires the card's buttons. Each tap first logs an analytics event, most of them with the
     * question's category id, then runs its action.
     */
    private fun setupUIListeners(rootController: ObservationController,
                                 rootViewModel: ObservationViewModel,
                                 data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>) {
        // A tap on the title goes through showValidationErrorOr, with a callback made from the
        // root model and this row's binding.
        findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            rootController.showValidationErrorOr(showValidationCallback(rootViewModel, data))
        }

        findViewById<Button>(R.id.btnYes).setOnClickListener {
            rootViewModel.analytics.eventTapObservationQuestionYes("${viewModel.questionAnswer.answer.categoryId}")
            onYesAction()
        }

        findViewById<Button>(R.id.btnFollowUp).setOnClickListener {
            rootViewModel.analytics.eventTapObservationQuestionFollowUpRequired("${viewModel.questionAnswer.answer.categoryId}")
            onFollowUpAction()
        }

        findViewById<Button>(R.id.btnIssueResolved).setOnClickListener {
            rootViewModel.analytics.eventTapObservationQuestionIssueResolved("${viewModel.questionAnswer.answer.categoryId}")
            onIssueResolvedAction()
        }

        // The row listener is set to this row's position before the image picker opens.
        findViewById<Button>(R.id.btnAddPhoto).setOnClickListener {
            rootViewModel.analytics.eventTapObservationAddPhoto("${viewModel.questionAnswer.answer.categoryId}")
            rootController.setRowListener(data.position)
            rootController.pickMultipleImage(true, true)
        }

        // ASSIGN
        findViewById<Button>(R.id.btnAssignInternal).setOnClickListener {
            rootViewModel.analytics.eventTapObservationAssignInternalEmployee("${viewModel.questionAnswer.answer.categoryId}")
            // The answer for this row is recorded before the internal assignment screen is pushed.
            rootViewModel.onQuestionAnswered(data.position)
            rootController.router.pushController(RouterTransaction
                .with(AssignInternalController(AssignInternalViewModel.create(data.data.answer)))
                .pushChangeHandler(HorizontalChangeHandler())
                .popChangeHandler(HorizontalChangeHandler()))
        }

        findViewById<Button>(R.id.btnAssignExternal).setOnClickListener {
            rootViewModel.analytics.eventTapObservationAssignExternalEmployee("${viewModel.questionAnswer.answer.categoryId}")
            // External assignment needs the observation to be synced and
            // currentAnswerStatusBeforeEmailing to be at or below -1. Otherwise the not-synced
            // dialog is shown with a callback for this row.
            if (rootViewModel.observationSynchStatus.value && viewModel.currentAnswerStatusBeforeEmailing <= -1) {
                rootController.router.pushController(RouterTransaction
                    .with(AssignExternalController(AssignExternalViewModel.create(data.data.answer)))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
            } else
                rootController.showNotSynchedEmailDialog(notSyncedEmailCallback(rootController, data))
        }

        findViewById<Button>(R.id.btnSendDetailsByEmail).setOnClickListener {
            rootViewModel.analytics.eventTapObservationQuestionSendDetailsByEmail("${viewModel.questionAnswer.answer.categoryId}")
            // Emailing has the same sync and status condition as external assignment, and falls
            // back to the same dialog with a send callback.
            if (rootViewModel.observationSynchStatus.value && viewModel.currentAnswerStatusBeforeEmailing <= -1) {
                viewModel.sendAnswerEmail(rootViewModel)
            } else
                rootController.showNotSynchedEmailDialog(notSyncedSendCallback(this, rootViewModel))
        }

        // CORRECTIVE ACTION
        findViewById<Button>(R.id.btnAddCorrectiveAction).setOnClickListener {
            // Marks the container as editing, adds the model row and closes the suggestions. It
            // then drops empty party-observed rows, focuses the new last row, attaches text
            // listeners with the corrective-action callback and raises the keyboard.
            rootViewModel.analytics.eventTapObservationAddCorrectiveAction("${viewModel.questionAnswer.answer.categoryId}")
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).editingRow()
            viewModel.addCorrectiveAction()
            findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility = View.GONE
            removeEmptyPartyObserved()
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).focusLast()
            findViewById<MultiTextContainer>(R.id.containerCorrectiveActions).addTextChangeListenersToAllRows(correctiveActionTextChangeCallback(this))
            showKeyboard()
        }

        // Note rows follow the same steps as corrective actions but attach the container's default
        // text listeners.
        findViewById<Button>(R.id.btnAddNote).setOnClickListener {
            rootViewModel.analytics.eventTapObservationAddNote("${viewModel.questionAnswer.answer.categoryId}")
            findViewById<MultiTextContainer>(R.id.containerNotes).editingRow()
            viewModel.addNote()
            findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility = View.GONE
            removeEmptyPartyObserved()
            findViewById<MultiTextContainer>(R.id.containerNotes).focusLast()
            findViewById<MultiTextContainer>(R.id.containerNotes).addTextChangeListenersToAllRows()
            showKeyboard()
        }

        // ADD PARTY OBSERVED
        findViewById<Button>(R.id.btnAddPartyObserved).setOnClickListener {
            // The plus button commits the checked suggestions and usually leaves a new empty row
            // for typing; see updatePartyObservedAnswersFromSuggestions.
            rootViewModel.analytics.eventObservationTapPoPlusQuestion()
            updatePartyObservedAnswersFromSuggestions()

        }

        findViewById<Button>(R.id.btnCopyQuestion).setOnClickListener {
            rootViewModel.analytics.eventTapObservationCopyQuestionButton("${viewModel.questionAnswer.answer.categoryId}")
            copyQuestionClick(rootController)
        }

        findViewById<TextView>(R.id.tvTitle).setOnLongClickListener {
            rootViewModel.analytics.eventTapObservationCopyQuestionIcon("${viewModel.questionAnswer.answer.categoryId}")
            copyQuestionClick(rootController)
            // Returning true consumes the long press.
            return@setOnLongClickListener true
        }

        findViewById<ImageView>(R.id.ivCopyQuestion).setOnClickListener {
            rootViewModel.analytics.eventTapObservationCopyQuestionIcon("${viewModel.questionAnswer.answer.categoryId}")
            copyQuestionClick(rootController)
        }

        // The public remove and click listeners are rebuilt from the current root objects on every
        // setViewModel.
        photoRemoveListener = photoRemoveCallback(rootViewModel, this, rootController)
        assigneeRemoveListener = assigneeRemoveCallback(rootController, this)
        noteRemoveListener = noteRemoveCallback(rootViewModel, this, rootController)
        correctiveActionRemoveListener = correctiveActionRemoveCallback(rootViewModel, this, rootController)
        partyObservedRemoveListener = partyObservedRemoveCallback(rootController, rootViewModel, this)
        photoClickListener = photoClickCallback(rootController)
        // A click on the root view closes the drop-down the same way as a touch outside it.
        rootView.setOnClickListener { handleClickOutSidePartyObserved() }
    }

    /**
     * When the finger lifts, the raw screen point is compared with the global visible rectangles
     * of the suggestion list and the party-observed container. A point outside both closes the
     * drop-down. The event is always passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            var suggestionBoxRect = Rect()
            var partyObservedEditBoxRect = Rect()

            findViewById<RecyclerView>(R.id.suggestionsRecycleView).getGlobalVisibleRect(suggestionBoxRect);
            findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).getGlobalVisibleRect(partyObservedEditBoxRect);
            if (!suggestionBoxRect.contains(ev.rawX.toInt(), ev.rawY.toInt()) &&
                !partyObservedEditBoxRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {

                handleClickOutSidePartyObserved()
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Acts only while the list is open or text has been entered. With nothing checked and no text
     * it only drops empty rows; otherwise it commits through addPartyObservedOnDropDownClose.
     */
    private fun handleClickOutSidePartyObserved() {
        // if drop down not show list, no need to process anything
        if (findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility == View.VISIBLE
                || findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).getEnteredText() != null) {
            if (suggestionAdapter.checkedSuggestionsList.isEmpty() &&
                findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).getEnteredText() == null) {
                removeEmptyPartyObserved()
            } else {
                addPartyObservedOnDropDownClose()
            }
        }
    }

    /**
     * Commits the checked suggestions, drops any empty rows left behind and moves focus to the add
     * button.
     */
    private fun addPartyObservedOnDropDownClose() {
        rootViewModel.analytics.eventObservationPoQuestionDropDownClosing("${viewModel.questionAnswer.answer.categoryId}")
        updatePartyObservedAnswersFromSuggestions()
        removeEmptyPartyObserved()
        findViewById<Button>(R.id.btnAddPartyObserved).requestFocus()
    }

    /**
     * Makes the model's party-observed answers match the checked suggestions. The text listener is
     * removed first so that text set by code below does not reach the suggestion listener, and it
     * is reattached afterwards.
     */
    private fun updatePartyObservedAnswersFromSuggestions() {
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setTextChangeListener(null)
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved)
            .setHideDropDownArrow(rootViewModel.expandedPositionPartyObserved.value.isEmpty())

        //remove party observed before adding from suggestion
        removeEmptyPartyObserved()
        //if user typed other text, then add new party observed row with that text
        if ((findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility != View.VISIBLE
                    || findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).getEditTextValue()?.length ?: 0 <= 0)) {
            // A new empty row is added when the list is closed or the field is empty. If the user
            // typed while the list was open, the field is only cleared.
            findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).editingRow()
            viewModel.addPartyObserved()
        }
        else {
            // reset edit text if needed to add
            findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setTextToView("")
        }
         // focus last party observed edit text and add listener to that field
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).focusLast()
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).addTextChangeListenersToAllRows()
        findViewById<Button>(R.id.btnAddPartyObserved).requestFocus()
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setTextChangeListener(suggestionTextChangeListener)

        // Example: the stored answers are A and B, and the checked set is B and C. A is removed
        // and B stays. C is written into the field, added as a row and saved as a suggestion when
        // the root does not report it.
        val databaseList = viewModel.partyObservedAnswers.value.map { it.text }
        // check uncheck item from drop down list
        databaseList.forEach { it ->
            if (!suggestionAdapter.checkedSuggestionsList.contains(it) && it.isNotEmpty()) {
                viewModel.removePartyObserved(it)
            }
        }
        // add party observed list with new items
        if (!suggestionAdapter.checkedSuggestionsList.isEmpty()) {
            // Each checked text not yet stored is put into the field, added as a model row,
            // focused and given listeners.
            suggestionAdapter.checkedSuggestionsList.forEach it@ { it ->
                if (!databaseList.contains(it)) {
                    findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setTextToView(it)
                    // edit party observed to normalize data
                    findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).editingRow()
                    viewModel.addPartyObserved()
                    findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).focusLast()
                    findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).addTextChangeListenersToAllRows()
                    // A suggestion is saved through the root only when the root does not already
                    // report it as a remote value, so repeat selections are not saved twice.
                    if (!rootViewModel.isPartyObservedRemoteContainsValue(it)) {
                        rootViewModel.savePartyObservedSuggestion(it)
                    }
                }
            }
        }
        findViewById<Button>(R.id.btnAddPartyObserved).requestFocus()
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).setTextChangeListener(suggestionTextChangeListener)
        // The suggestion list is refreshed with the model's result for a null prefix.
        updatePartyObservedSuggestions(viewModel.getSuggestionListStartWith(null))
    }

    private fun removeEmptyPartyObserved() {
        // Indexes are removed from highest to lowest, so each removal leaves the pending lower
        // indexes valid. For example, empty rows 1 and 3 are removed as 3, then 1.
        findViewById<MultiTextAndExpandContainer>(R.id.containerPartyObserved).getEmptyIndexesOfFields().reversed().forEach { it ->
            viewModel.removePartyObserved(it)
        }
    }

    /**
     * Function for updating party observed suggestion list.
     * @param partyObservedSuggestions list containing entries to updates.
     * @param text    optional first item handed to the suggestion adapter.
     */
    fun updatePartyObservedSuggestions(partyObservedSuggestions: List<String>, text: String? = null) {
        suggestionAdapter.updateData(text, partyObservedSuggestions)
    }

    /**
     * Records the answer for this row with the swipe flag, then refreshes the corrective-action
     * button background taken from the model.
     */
    private fun updateAnswerIfNeeded(rootViewModel: ObservationViewModel,
                                     data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>,
                                     isSwiped: Boolean = false) {
        rootViewModel.onQuestionAnswered(data.position, isSwiped)

        findViewById<Button>(R.id.btnAddCorrectiveAction).setBackgroundResource(viewModel.correctiveActionBackground())
    }

    /**
     * If copying is allowed, saves when needed and copies at once. Otherwise a dialog offers two
     * actions, both saving when needed and copying; the second also calls saveAllowQuestionCopy
     * first.
     */
    private fun copyQuestionClick(rootController: ObservationController) {
        if (viewModel.allowQuestionCopy) {
            saveBeforeCopyingIfNeeded()
            viewModel.copyQuestion()
        } else {
            rootController.showCopyAnswerDialog(R.string.warning_copy_question, {
                saveBeforeCopyingIfNeeded()
                viewModel.copyQuestion()
            }) {
                saveBeforeCopyingIfNeeded()
                viewModel.saveAllowQuestionCopy()
                viewModel.copyQuestion()
            }
        }
    }

    /**
     * Only an answer with no stored id that is still NA is recorded through the root before
     * copying. Any other answer is left as is.
     */
    private fun saveBeforeCopyingIfNeeded() {
        if (viewModel.questionAnswer.answer._id == null) {
            if (viewModel.questionAnswer.answer.answer == AnswerValue.NA) {
                rootViewModel.onQuestionAnswered(data.position)
            }
        }
    }

    /**
     * These bindings end when the view holder is about to be recycled, not on the next
     * setViewModel.
     */
    private fun setupRootViewModelListeners(rootViewModel: ObservationViewModel,
                                            compositeSubscription: CompositeSubscription,
                                            data: ViewBindingData<out ObservationController.ViewHolder, QuestionAnswer>) {
        // expanded is true only while the root's expanded position equals this row's position.
        rootViewModel.expandedPosition.asObservable()
            .onBackpressureDrop()
            .takeUntil(data.viewHolder.willRecycleSubject)
            .map { it == data.position }
            .bindTo(viewModel.expanded)
            .addToComposite(compositeSubscription)

        // Root image updates are taken only while this row is the expanded one; answer reloads
        // below use the same check.
        rootViewModel.expandedPositionImages.asObservable()
            .onBackpressureDrop()
            .takeUntil(data.viewHolder.willRecycleSubject)
            .filter { rootViewModel.expandedPosition.value == data.position }
            .bindTo(viewModel.images)
            .addToComposite(compositeSubscription)

        rootViewModel.expandedPositionAnswer.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .onBackpressureDrop()
            .takeUntil(data.viewHolder.willRecycleSubject)
            .filter { rootViewModel.expandedPosition.value == data.position }
            .subscribe { viewModel.reloadAnswer() }
            .addToComposite(compositeSubscription)

        // Every non-null suggestion list from the root replaces the adapter's data on the main
        // thread.
        rootViewModel.expandedPositionPartyObserved.asObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .onBackpressureDrop()
            .takeUntil(data.viewHolder.willRecycleSubject)
            .filterNotNull()
            .subscribe { updatePartyObservedSuggestions(it) }
            .addToComposite(compositeSubscription)
    }

    /**
     * Each check compares the stored answer value with one AnswerValue constant.
     */
    fun isCurrentAnswerNA() = AnswerValue.NA == viewModel.questionAnswer.answer.answer
    fun isCurrentAnswerYes() = AnswerValue.YES == viewModel.questionAnswer.answer.answer
    fun isCurrentAnswerFollowUp() = AnswerValue.FOLLOW_UP_REQUIRED == viewModel.questionAnswer.answer.answer
    fun isCurrentAnswerIssueResolved() = AnswerValue.ISSUE_RESOLVED == viewModel.questionAnswer.answer.answer
    fun isCurrentAnswerPendingReview() = AnswerValue.PENDING_REVIEW == viewModel.questionAnswer.answer.answer
    fun isCurrentAnswerPendingApprove() = AnswerValue.PENDING_APPROVE == viewModel.questionAnswer.answer.answer

    /**
     * Delegates to the root view model that the card's model exposes.
     */
    fun getSwipeLeftNextAnswer(position: Int) = viewModel.rootViewModel.getSwipeLeftNextAnswer(position)

    /**
     * isUserAnswerHidden is read before onExpandClick, so it reflects the answer as it stood. A
     * question that was still NA then gets the global party-observed entries added to the checked
     * suggestions.
     */
    fun onYesAction(isSwiped: Boolean = false) {
        val isUserAnswerHidden = isCurrentAnswerNA()
        viewModel.onExpandClick(ExpandedState.YES)
        //add global party observed to the checked suggestions if the question was not answered yet
        if(isUserAnswerHidden) {
            val globalPartyObservedList = viewModel.appendGlobalPartyObserved()
            suggestionAdapter.checkedSuggestionsList.addAll(globalPartyObservedList)
        }
        updateAnswerIfNeeded(rootViewModel, data, isSwiped)
    }

    /**
     * A tap while the state is PENDING_APPROVE first asks to reassign, and the follow-up change
     * runs only from the dialog's yes action. A swipe skips the dialog and applies the change
     * directly.
     */
    fun onFollowUpAction(isSwiped: Boolean = false) {
        val isUserAnswerHidden = isCurrentAnswerNA()
        if (viewModel.expandedState.value == ExpandedState.PENDING_APPROVE && !isSwiped) {
            rootController.showDialog("", resources.getString(R.string.reassign_issue),
                    resources.getString(R.string.yes), {
                viewModel.onFollowUpClick(isSwiped)
                if(isUserAnswerHidden) {
                    val globalPartyObservedList = viewModel.appendGlobalPartyObserved()
                    suggestionAdapter.checkedSuggestionsList.addAll(globalPartyObservedList)
                }
                updateAnswerIfNeeded(rootViewModel, data, isSwiped)
            }, resources.getString(R.string.cancel))
        } else {
            viewModel.onFollowUpClick(isSwiped)
            if(isUserAnswerHidden) {
                val globalPartyObservedList = viewModel.appendGlobalPartyObserved()
                suggestionAdapter.checkedSuggestionsList.addAll(globalPartyObservedList)
            }
            updateAnswerIfNeeded(rootViewModel, data, isSwiped)
        }

    }

    /**
     * Follows the same steps as onYesAction but moves the card to RESOLVED.
     */
    fun onIssueResolvedAction(isSwiped: Boolean = false) {
        val isUserAnswerHidden = isCurrentAnswerNA()
        viewModel.onExpandClick(ExpandedState.RESOLVED)
        //add global party observed to the checked suggestions if the question was not answered yet
        if(isUserAnswerHidden) {
            val globalPartyObservedList =  viewModel.appendGlobalPartyObserved()
            suggestionAdapter.checkedSuggestionsList.addAll(globalPartyObservedList)
        }
        updateAnswerIfNeeded(rootViewModel, data, isSwiped)
    }

    /**
     * An alpha of 51 out of 255 gives the secondary color about 20 percent opacity for filter
     * highlights.
     */
    private fun highlightColor() : Int {
        return ColorUtils.setAlphaComponent(resources.getColor(R.color.capital_secondary), 51)
    }
}
