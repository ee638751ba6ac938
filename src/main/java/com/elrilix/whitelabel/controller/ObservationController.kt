/*
 * Builds the observation screen from a ControllerObservationBinding and wires each widget to
 * ObservationViewModel through RxBinding streams bound to the controller's lifecycle. onBindView
 * starts connectivity tracking, then sets up the top tabs, search, general notes, party observed
 * and the question list. The question list is one RecyclerView whose adapter wraps a title row, an
 * optional wildcards row, the sectioned questions and a signature footer. Each row holder keeps
 * its own CompositeSubscription, which every bind drops and replaces. Validation of the open card
 * gates every action that leaves or changes it, and onDetach hands cleanDestroyForAnswerLocalId to
 * the view model.
 */
package com.elrilix.whitelabel.controller

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.graphics.Canvas
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.controller.observation.QuestionCardView
import com.elrilix.whitelabel.controller.observation.SuggestionAdapter
import com.elrilix.whitelabel.controller.observation.SuggestionTouchListener
import com.elrilix.whitelabel.databinding.ControllerObservationBinding
import com.elrilix.whitelabel.databinding.RowCategoryExpandableBinding
import com.elrilix.whitelabel.databinding.RowGeneralNoteBinding
import com.elrilix.whitelabel.databinding.RowQuestionBinding
import com.elrilix.whitelabel.databinding.RowQuestionFooterBinding
import com.elrilix.whitelabel.databinding.RowQuestionHeaderBinding
import com.elrilix.whitelabel.databinding.RowQuestionPostheaderBinding
import com.elrilix.whitelabel.databinding.RowSelectedGlobalPartyObservedBinding
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showKeyboard
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.model.Quinternion
import com.elrilix.whitelabel.model.SignatureImage
import com.elrilix.whitelabel.util.HeaderFooterContainingRecyclerViewAdapter
import com.elrilix.whitelabel.util.QuestionSwipeGestureCallback
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxRecyclerViewSectionAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.SectionContract
import com.elrilix.whitelabel.util.TopSnappingLinearLayoutManager
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.ViewBindingData
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.SignatureViewModel
import com.elrilix.whitelabel.viewmodel.observation.QuestionCardViewModel
import com.elrilix.whitelabel.widget.SyncMultiImageContainerRecycled
import com.elrilix.whitelabel.widget.TopTabLayout
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.view.focusChanges
import com.jakewharton.rxbinding.widget.editorActionEvents
import com.jakewharton.rxbinding.widget.textChanges
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * One observation: its title and date, the wildcards, the questions grouped in expandable
 * categories (one QuestionCardView per question), general notes, party observed for the whole
 * observation and the signatures. Every user action goes to ObservationViewModel, which stores and
 * syncs it.
 */
class ObservationController : MediaPickingController<ObservationViewModel>, DrawController.DrawCompleteListener {

    /**
     * Overrides the base's menu resource with the support home menu.
     */
    override val menuResId = R.menu.support_home

    /**
     * Zero because the view comes from inflateBindingView rather than a layout resource.
     */
    override var layoutResId = 0

    /**
     * Used when Conductor recreates the controller from its saved arguments.
     */
    constructor(bundle: Bundle) : super(bundle)

    /**
     * Used when the screen is opened with a ready view model.
     */
    constructor(viewModel: ObservationViewModel) : super(viewModel)

    /**
     * Set in inflateBindingView and cleared in onDestroyView, since the controller outlives its
     * view.
     */
    private var _binding: ControllerObservationBinding? = null

    /**
     * Valid only between inflateBindingView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Online state handed to the image containers of the cards and the signatures.
     */
    val connected = Variable(true)

    /**
     * The questions with one header row per category; positions are those of the question list.
     */
    lateinit var recyclerAdapter: RxRecyclerViewSectionAdapter<ViewHolder, QuestionAnswer>

    /**
     * Title/date, wildcards, the questions and the signature footer as one list.
     */
    private lateinit var mainAdapter: HeaderFooterContainingRecyclerViewAdapter<WildcardsViewHolder, ViewHolder,
            FooterViewHolder, RxRecyclerViewSectionAdapter<ViewHolder, QuestionAnswer>, TitleViewHolder>

    lateinit var generalNotesAdapter: RecyclerView.Adapter<*>

    private lateinit var globalPartyObservedSuggestions: SuggestionAdapter

    /**
     * Question position whose card asked for pictures; picked images are added to its answer.
     */
    private var rowListener = RecyclerView.NO_POSITION

    /**
     * Local id of an answer that is about to be opened elsewhere; nothing is saved for this screen
     * when it is left for that answer.
     */
    private var cleanDestroyForAnswerLocalId = -1L

    /**
     * Format of note timestamps: month.day.year, then 24-hour time. Locale.US keeps the digits and
     * separators fixed whatever the device language.
     */
    private val noteDateFormat = SimpleDateFormat("MM.dd.yyyy, HH:mm", Locale.US)

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false, because the returned root is added to the container by the
        // caller.
        _binding = ControllerObservationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        // Starts with the project name; updateTopCategory swaps in the category at the top of the
        // list once the list scrolls.
        binding.tvCategory.text = viewModel.project.name

        // Connectivity is watched on the io scheduler. onBackpressureDrop discards events the
        // chain can't take yet, and each event goes through ConnectivityDelayMapper before landing
        // in connected.
        ReactiveNetwork.observeNetworkConnectivity(activity)
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .flatMap(ConnectivityDelayMapper)
                .bindTo(connected)

        // Each setup creates its adapters before subscribing the handlers that use them. For
        // example, textChanges emits the current text on subscribe, so the suggestion adapter must
        // already exist when its text stream is attached.
        setupTopTabs(view)
        setupSearch(view)
        setupGeneralNotes(view)
        setupGlobalPartyObserved(view)
        setupQuestions(view)

        // A project whose categories hold no questions has nothing to observe.
        viewModel.showQuestionMissedDialog.asObservable()
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe {
                    // Reset before the dialog shows; the false value is filtered out, so the
                    // dialog doesn't come back on the next emission or rebind.
                    viewModel.showQuestionMissedDialog.value = false
                    // The title is empty, the project name falls back to the configured display
                    // name when it is empty, and OK closes this screen.
                    showDialog("", resources!!.getString(R.string.project_without_categories_message,
                            viewModel.getCategoriesConfigDisplayName(),
                            viewModel.project.name.ifEmpty { viewModel.getProjectConfigDisplayName() }),
                            "OK", { router.popController(this) })
                }
    }

    override fun onDestroyView(view: View) {
        // Detaching the adapter first lets the RecyclerView drop its holders and unregister from
        // adapters that stay in fields beyond the view's life.
        binding.recyclerView.adapter = null
        super.onDestroyView(view)
        // From here on, binding throws until the next inflateBindingView; code that may run later
        // reads _binding instead.
        _binding = null
    }

    // region top tabs

    private fun setupTopTabs(view: View) {
        // Selecting a tab reports analytics and opens that tab's panel.
        binding.topTab.initView()
        binding.topTab.setTabSelectionListener(object : TopTabLayout.TabSelectionListener {
            override fun onTabSelected(selectedTab: TopTabLayout.TopTab) {
                when (selectedTab) {
                    TopTabLayout.TopTab.SEARCH -> viewModel.analytics.eventObservationTapSearchTab()
                    TopTabLayout.TopTab.NOTES -> viewModel.analytics.eventObservationTapGeneralNotesTab()
                    TopTabLayout.TopTab.PARTY_OBSERVED -> viewModel.analytics.eventObservationTapGpoTab()
                }
                showTopPanel(view, selectedTab)
            }

            override fun handleDeselect(selectedTab: TopTabLayout.TopTab): Boolean {
                // Tapping the open tab again closes its panel.
                showTopPanel(view, null)
                return true
            }
        })
    }

    private fun showTopPanel(view: View, tab: TopTabLayout.TopTab?) {
        // All three panels are set on every call, so at most one is visible; null hides them all.
        binding.searchLayout.visibility = if (tab == TopTabLayout.TopTab.SEARCH) View.VISIBLE else View.GONE
        binding.generalNotesLayout.visibility = if (tab == TopTabLayout.TopTab.NOTES) View.VISIBLE else View.GONE
        binding.globalPartyObservedLayout.visibility = if (tab == TopTabLayout.TopTab.PARTY_OBSERVED) View.VISIBLE else View.GONE
        if (tab == null) {
            // Closing every panel also hides the keyboard that one of their fields may have
            // opened.
            view.hideKeyboard()
        }
    }

    // endregion

    // region search

    private fun setupSearch(view: View) {
        // Seeded from the current search so a rebuilt view shows it; textChanges then emits this
        // text first, which sets the button state.
        binding.editTextSearch.setText(viewModel.search.value)
        // A plain click listener, separate from the text and action streams.
        binding.editTextSearch.setOnClickListener { viewModel.analytics.eventObservationTapSearchTextBox() }

        binding.editTextSearch.textChanges()
                .map(SearchTextToString)
                .bindToLifecycle(this)
                .subscribe { text -> updateSearchButton(text) }

        // IME actions of the search field go to SearchEditorActionHandler with the view and this
        // controller.
        binding.editTextSearch.editorActionEvents()
                .bindToLifecycle(this)
                .subscribe(SearchEditorActionHandler(view, this))

        // Taps on the combined clear/search button go to SearchTextChangedHandler.
        binding.btnClearOrMakeSearch.clicks()
                .bindToLifecycle(this)
                .subscribe(SearchTextChangedHandler(view, this))

        // A search in progress is shown with the close icon.
        viewModel.search.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe { updateSearchButton(binding.editTextSearch.text.toString()) }
    }

    /**
     * The button searches for new text and clears the running search when the text is the one
     * searched for; with neither, it is hidden.
     */
    private fun updateSearchButton(text: String) {
        val searched = viewModel.search.value
        // Cases: text "pump" with nothing searched shows the search icon; text "pump" with "pump"
        // searched shows the close icon; empty text with "pump" searched still shows the search
        // icon; both empty hide the button and line.
        val visible = text.isNotEmpty() || searched.isNotEmpty()
        binding.lineSearch.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnClearOrMakeSearch.visibility = if (visible) View.VISIBLE else View.GONE
        binding.btnClearOrMakeSearch.setImageResource(
                if (text == searched && searched.isNotEmpty()) R.drawable.ic_search_close else R.drawable.ic_top_tab_search)
    }

    // endregion

    // region general notes

    private fun setupGeneralNotes(view: View) {
        // Rows are only created here; their content is set in bindGeneralNote through
        // viewBindingSubject, one emission per bind.
        val adapter = RxRecyclerViewAdapter<GeneralNoteViewHolder, ObservationNote>(
                viewModel.observationNotes.asObservable(), this.bindToLifecycle(),
                { parent -> GeneralNoteViewHolder(RowGeneralNoteBinding.inflate(LayoutInflater.from(parent.context), parent, false)) })
        // Kept in a field for GeneralNotesBadgeUpdater, which is subscribed below and must find it
        // already set.
        generalNotesAdapter = adapter
        binding.recyclerGeneralNotes.layoutManager = LinearLayoutManager(activity)
        binding.recyclerGeneralNotes.adapter = adapter
        adapter.viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { bindGeneralNote(it.viewHolder, it.position, it.data) }

        // Every text change, including the current text on subscribe, goes to
        // GeneralNoteVisibilityUpdater as a String.
        binding.editGeneralNote.textChanges()
                .map(GeneralNoteTextToString)
                .bindToLifecycle(this)
                .subscribe(GeneralNoteVisibilityUpdater(view))

        binding.editGeneralNote.editorActionEvents()
                .bindToLifecycle(this)
                .subscribe(GeneralNoteEditorActionHandler(view))

        // skip(1) drops the focus state RxBinding emits on subscribe, so binding the view neither
        // clears the field nor logs a tap.
        binding.editGeneralNote.focusChanges()
                .skip(1)
                .bindToLifecycle(this)
                .subscribe(GeneralNoteFocusHandler(view, this))

        // Taps go to AddGeneralNoteClickHandler with the view and this controller.
        binding.btnAddGeneralNote.clicks()
                .bindToLifecycle(this)
                .subscribe(AddGeneralNoteClickHandler(view, this))

        // Each new notes list becomes its size; observeOn moves the badge update and list refresh
        // to the main thread.
        viewModel.observationNotes.asObservable()
                .map(GeneralNotesCountMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe(GeneralNotesBadgeUpdater(view, this))
    }

    private fun bindGeneralNote(holder: GeneralNoteViewHolder, position: Int, note: ObservationNote) {
        val row = holder.binding
        // Read once per bind; both editability and deletability below depend on it.
        val myId = viewModel.myId
        row.tvGeneralNoteName.setText(R.string.general_note)
        // updatedAt wins over createdAt; with neither, the date stays empty.
        row.tvGeneralNoteDate.text = (note.updatedAt ?: note.createdAt)?.let { noteDateFormat.format(it) } ?: ""
        // An app user's name is preferred, then an external contact's; with neither, the author is
        // empty.
        row.tvGeneralNoteAuthor.text = note.author?.let { "${it.firstName} ${it.lastName}" }
                ?: note.externalContact?.let { "${it.firstName} ${it.lastName}" } ?: ""
        row.etGeneralNote.setText(note.text)

        val editable = note.isGeneralNoteEditable(myId)
        // A read-only note keeps its text but can't be edited or saved.
        row.etGeneralNote.isEnabled = editable
        row.btnSaveGeneralNote.visibility = if (editable) View.VISIBLE else View.GONE
        // The listener is replaced on every bind, so a recycled row never saves into the previous
        // note.
        row.btnSaveGeneralNote.setOnClickListener {
            // The row's current text is sent, then the keyboard and focus are dropped.
            viewModel.updateGeneralNote(note, row.etGeneralNote.text.toString())
            row.etGeneralNote.hideKeyboard()
            row.etGeneralNote.clearFocus()
        }

        // Deletion depends on both my id and the id of the observation's owner.
        row.btnRemoveGeneralNote.visibility =
                if (note.isGeneralNoteDeletable(myId, viewModel.observation.user?.id)) View.VISIBLE else View.GONE
        row.btnRemoveGeneralNote.setOnClickListener {
            // position is captured at bind time and handed with this controller to
            // RemoveGeneralNoteConfirmAction.
            showDialog("Remove General Note?", "", "OK", RemoveGeneralNoteConfirmAction(this, position), "Cancel")
        }
    }

    // endregion

    // region party observed of the whole observation

    private fun setupGlobalPartyObserved(view: View) {
        // Built with a snapshot of the known names; later changes reach it through the
        // expandedGlobalPartyObserved subscription below.
        globalPartyObservedSuggestions = SuggestionAdapter(viewModel.expandedGlobalPartyObserved.value.toSet())
        // Checks start from the names already selected for the observation.
        globalPartyObservedSuggestions.updateCheckedSuggestionList(viewModel.selectedGlobalPartyObserved.value)
        // Any tap sends the adapter's whole checked list, so the view model's selection mirrors
        // the checks.
        globalPartyObservedSuggestions.setItemClickListener { _, _, _ ->
            viewModel.updateGpoSelectedList(globalPartyObservedSuggestions.checkedSuggestionsList.toList())
        }
        binding.recyclerGlobalPartyObservedSuggestion.layoutManager = LinearLayoutManager(activity)
        binding.recyclerGlobalPartyObservedSuggestion.adapter = globalPartyObservedSuggestions
        binding.recyclerGlobalPartyObservedSuggestion.addOnItemTouchListener(SuggestionTouchListener())

        // The selected names list renders straight from selectedGlobalPartyObserved, one String
        // per row.
        val selectedAdapter = RxRecyclerViewAdapter<GlobalPartyObservedViewHolder, String>(
                viewModel.selectedGlobalPartyObserved.asObservable(), this.bindToLifecycle(),
                { parent -> GlobalPartyObservedViewHolder(RowSelectedGlobalPartyObservedBinding.inflate(LayoutInflater.from(parent.context), parent, false)) })
        binding.recyclerGlobalPartyObservedSelected.layoutManager = LinearLayoutManager(activity)
        binding.recyclerGlobalPartyObservedSelected.adapter = selectedAdapter
        selectedAdapter.viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { data ->
                    val name = data.data
                    data.viewHolder.binding.tvPartyObservedName.text = name
                    // The listener is replaced per bind, so a recycled row removes its current
                    // name.
                    data.viewHolder.binding.btnRemoveGpo.setOnClickListener {
                        // Removal is applied to both sides: the adapter's checks, then the view
                        // model's list without every entry equal to name; for example [A, B] minus
                        // A gives [B].
                        globalPartyObservedSuggestions.removeSelectedItem(name)
                        globalPartyObservedSuggestions.notifyDataSetChanged()
                        viewModel.updateGpoSelectedList(viewModel.selectedGlobalPartyObserved.value.filter { it != name })
                    }
                }

        // The tab badge always shows the number of selected names.
        viewModel.selectedGlobalPartyObserved.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe { binding.topTab.setBadgesCount(TopTabLayout.TopTab.PARTY_OBSERVED, it.size) }

        // New names from the database or typed elsewhere refresh the suggestions for the current
        // text.
        viewModel.expandedGlobalPartyObserved.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe {
                    // Whitespace-only text such as "  " is passed as null both to the filter and
                    // to the adapter.
                    val text = binding.editGlobalPartyObserved.text.toString()
                    val query = if (text.isBlank()) null else text
                    updateGlobalPartyObservedSuggestions(viewModel.getGpoSuggestionListStartWith(query), query)
                }

        // Needs globalPartyObservedSuggestions, created above, since textChanges emits the current
        // text on subscribe.
        binding.editGlobalPartyObserved.textChanges()
                .map(CharSequenceToStringMapper)
                .bindToLifecycle(this)
                .subscribe(GlobalPartyObservedSuggestionsUpdater(view, this))

        // skip(1) ignores the focus state emitted on subscribe.
        binding.editGlobalPartyObserved.focusChanges()
                .skip(1)
                .bindToLifecycle(this)
                .subscribe { hasFocus ->
                    if (hasFocus) {
                        viewModel.analytics.eventObservationTapGpoTextDropDown()
                    }
                    // Shows the suggestions while typing and the chosen names otherwise.
                    GlobalPartyObservedSuggestionsUpdater(view, this)(binding.editGlobalPartyObserved.text.toString())
                }

        // Done on the keyboard clicks the add button, reusing the path below.
        binding.editGlobalPartyObserved.editorActionEvents()
                .bindToLifecycle(this)
                .subscribe(GlobalPartyObservedEditorActionHandler(view))

        // doOnNext runs before the subscriber, so the typed name is stored before
        // GlobalPartyObservedFieldClearer empties the field; in the other order it would read
        // empty text.
        binding.btnGlobalPartyObserved.clicks()
                .doOnNext { addTypedGlobalPartyObserved() }
                .bindToLifecycle(this)
                .subscribe(GlobalPartyObservedFieldClearer(view))
    }

    private fun addTypedGlobalPartyObserved() {
        // Trimmed, so " Crew " is stored as "Crew"; blank input adds nothing.
        val name = binding.editGlobalPartyObserved.text.toString().trim()
        if (name.isEmpty()) return

        // Also checked in the adapter, so the suggestion list shows it as chosen.
        globalPartyObservedSuggestions.checkedSuggestionsList.add(name)
        // The contains check keeps the selected list free of duplicates when the same name is
        // typed twice.
        if (!viewModel.selectedGlobalPartyObserved.value.contains(name)) {
            viewModel.updateGpoSelectedList(viewModel.selectedGlobalPartyObserved.value + name)
        }
        // A new name is kept as a suggestion for later observations.
        if (!viewModel.isPartyObservedRemoteContainsValue(name)) {
            viewModel.savePartyObservedSuggestion(name)
        }
    }

    /**
     * Shows [list] in the suggestions of the party observed tab; [query] is the typed text, offered
     * first when it is new.
     */
    fun updateGlobalPartyObservedSuggestions(list: List<String>, query: String?) {
        // Also called from GlobalPartyObservedSuggestionsUpdater on every text and focus change.
        globalPartyObservedSuggestions.updateData(query, list)
    }

    // endregion

    // region questions

    private fun setupQuestions(view: View) {
        // The section adapter gets the questions stream and the category list. One factory makes
        // both header and card holders, told apart by isHeader.
        recyclerAdapter = RxRecyclerViewSectionAdapter(
                viewModel.questionsVariable.asObservable(),
                viewModel.expandableCategories,
                this.bindToLifecycle(),
                { parent, isHeader -> questionViewHolder(parent, isHeader) })

        // Argument order is post-header (wildcards), body, footer (signatures), header (title);
        // each part has its own create and bind lambdas.
        mainAdapter = HeaderFooterContainingRecyclerViewAdapter(
                HeaderFooterContainingRecyclerViewAdapter.PostHeaderRecyclerViewAdapter(
                        { parent -> WildcardsViewHolder(RowQuestionPostheaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)) },
                        { holder -> bindWildcards(holder) }),
                recyclerAdapter,
                HeaderFooterContainingRecyclerViewAdapter.FooterRecyclerViewAdapter(
                        { parent -> FooterViewHolder(RowQuestionFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)) },
                        { holder -> bindFooter(holder) }),
                HeaderFooterContainingRecyclerViewAdapter.HeaderRecyclerViewAdapter(
                        { parent -> TitleViewHolder(RowQuestionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)) },
                        { holder -> bindTitle(holder) }))

        binding.recyclerView.layoutManager = TopSnappingLinearLayoutManager(activity!!)
        binding.recyclerView.adapter = mainAdapter

        // Category rows and question rows are bound through separate subjects.
        recyclerAdapter.viewBindingHeaderSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { bindCategory(view, it) }

        recyclerAdapter.viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { bindQuestion(it) }

        // The gesture callback gets adapter positions. Subtracting the top rows and mapping past
        // category rows gives a question position; for example, with both top rows shown, adapter
        // position 6 is row 4 of the section adapter before that mapping.
        ItemTouchHelper(QuestionSwipeHandler(QuestionSwipeGestureCallback(activity!!) { adapterPosition ->
            recyclerAdapter.findCorrectPositionForRegularHolder(adapterPosition - calculateTopHeadersCount())
        })).attachToRecyclerView(binding.recyclerView)

        // The wildcards row is there only while the client uses wildcards.
        viewModel.wildcardsState.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe { state ->
                    if (state.second) {
                        mainAdapter.showPostHeader()
                    } else {
                        mainAdapter.hidePostHeader()
                    }
                    // All question rows are rebound after the top rows change.
                    recyclerAdapter.notifyDataSetChanged()
                }

        // A newly expanded card is scrolled to the top of the list.
        viewModel.expandedPosition.asObservable()
                .scan(android.util.Pair(-1, -1), ExpandedPositionPairAccumulator)
                .filter(ExpandedPositionFilter)
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe(ExpandedCardScroller(view, this))

        // Every scroll step updates the category bar.
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateTopCategory()
            }
        })
    }

    private fun questionViewHolder(parent: ViewGroup, isHeader: Boolean): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // isHeader true gives a category row, false a question card.
        return if (isHeader) {
            CategoryViewHolder(RowCategoryExpandableBinding.inflate(inflater, parent, false))
        } else {
            CardViewHolder(RowQuestionBinding.inflate(inflater, parent, false))
        }
    }

    private fun bindCategory(view: View, data: ViewBindingData<ViewHolder, SectionContract>) {
        // Holders of other types are skipped.
        val holder = data.viewHolder as? CategoryViewHolder ?: return
        val category = data.data
        holder.binding.categoryTitleExpandable.text = category.headerName()
        holder.binding.chevron.setImageResource(
                if (category.isExpanded()) R.drawable.ic_keyboard_arrow_up else R.drawable.ic_keyboard_arrow_down)
        holder.itemView.setOnClickListener {
            // The header id is logged as text.
            viewModel.analytics.eventObservationTapCategory(category.headerId().toString())
            showValidationErrorOr {
                // The open card is saved and closed first, since the question positions change.
                dropExpandedPosition()
                if (category.isExpanded()) {
                    // An open category goes through ExpandCategoryAndScroll, built and run at
                    // once; a closed one is opened with expandCategory(id, true).
                    ExpandCategoryAndScroll(this, data, view)()
                } else {
                    viewModel.expandCategory(category.headerId(), true)
                }
            }
        }
    }

    private fun bindQuestion(data: ViewBindingData<ViewHolder, QuestionAnswer>) {
        val holder = data.viewHolder as? CardViewHolder ?: return
        // Holders are recycled, so the previous question's subscriptions are dropped. An
        // unsubscribed CompositeSubscription can't take new ones, hence the fresh one.
        holder.compositeSubscription.unsubscribe()
        holder.compositeSubscription = CompositeSubscription()

        // A new card view model is built per bind from this screen's observation, users and
        // databases.
        val cardViewModel = QuestionCardViewModel(viewModel, viewModel.observation, data.data,
                viewModel.internalUsers, viewModel.externalUsers, viewModel.db, viewModel.dbMetadata)
        // An empty search becomes null, meaning no filter.
        cardViewModel.filter = viewModel.search.value.ifEmpty { null }

        // Only the row whose position matches expandedPosition opens; NO_POSITION (-1) matches
        // none.
        holder.cardView.expanded = viewModel.expandedPosition.value == data.position
        // The card gets the holder's subscription, so whatever it subscribes is cleared on the
        // next bind.
        holder.cardView.setViewModel(cardViewModel, holder.compositeSubscription, viewModel, this, data, connected)
    }

    /**
     * The bar above the list names the category shown at the top of the list.
     */
    private fun updateTopCategory() {
        // Scroll callbacks can arrive after the view is gone; then nothing is done.
        val binding = _binding ?: return
        val manager = binding.recyclerView.layoutManager as? LinearLayoutManager ?: return
        // List position minus the top rows gives the section adapter position; with the title and
        // wildcards shown, visible item 5 is row 3.
        val first = manager.findFirstVisibleItemPosition() - calculateTopHeadersCount()
        // Negative means the title or wildcards row is at the top, and past the end means the
        // footer; both show the project name.
        val category = if (first < 0 || first >= recyclerAdapter.itemCount) {
            null
        } else {
            // First looks for a category whose header sits at that row; otherwise the row's
            // question is mapped to its header id and that category is used.
            viewModel.expandableCategories.firstOrNull { recyclerAdapter.getPositionOfHeader(it.headerId()) == first }
                    ?: recyclerAdapter.getHeaderIdForRegularHolder(recyclerAdapter.findCorrectPositionForRegularHolder(first))
                            .let { id -> viewModel.expandableCategories.firstOrNull { it.headerId() == id } }
        }
        binding.tvCategory.text = category?.headerName() ?: viewModel.project.name
    }

    /**
     * Rows above the questions: the title/date row and, while shown, the wildcards row.
     */
    fun calculateTopHeadersCount(): Int = mainAdapter.headersCount()

    /**
     * Height in pixels of the tab area above the list.
     */
    fun calculateTopTabOffset(): Int = _binding?.topLayout?.height ?: 0

    /**
     * Closes the open card; the view model saves its answer.
     */
    fun dropExpandedPosition() {
        // NO_POSITION is -1, which matches no row in bindQuestion.
        viewModel.expandedPosition.value = RecyclerView.NO_POSITION
    }

    /**
     * Runs [action] unless the open card fails validation, in which case the error is shown.
     */
    fun showValidationErrorOr(action: () -> Unit) {
        // null means no error.
        val error = viewModel.validateExpanded()
        if (error != null) {
            showErrorDialog(error)
        } else {
            action()
        }
    }

    /**
     * The card at question [position] is the one pictures are picked for.
     */
    fun setRowListener(position: Int) {
        // addImage ignores values outside the question indices, including NO_POSITION.
        rowListener = position
    }

    /**
     * The answer with this local id is about to be opened on another screen (-1: none).
     */
    fun setCleanDestroyForAnswerLocalId(answerLocalId: Long) {
        cleanDestroyForAnswerLocalId = answerLocalId
    }

    // endregion

    // region title, wildcards and footer rows

    private fun bindTitle(holder: TitleViewHolder) {
        // Same drop-and-replace as for cards, since the title row can be rebound.
        holder.subscription.unsubscribe()
        holder.subscription = CompositeSubscription()
        val row = holder.binding

        // setText runs only when the text differs, so a rebind with the same title doesn't reset
        // the cursor while the user types.
        if (row.editTitle.text.toString() != viewModel.observationTitle.value) {
            row.editTitle.setText(viewModel.observationTitle.value)
        }
        // skip(1) drops the current text RxBinding emits on subscribe; every later edit is written
        // to observationTitle.
        row.editTitle.textChanges()
                .skip(1)
                .map(CharSequenceToStringMapper)
                .bindTo(viewModel.observationTitle)
                .addToComposite(holder.subscription)
        // A plain listener, replaced on each bind.
        row.editTitle.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) viewModel.analytics.eventObservationTapEnterTitle()
        }
        // setText emits a text change, so the cleared title also reaches observationTitle.
        row.clearTitle.setOnClickListener { row.editTitle.setText("") }

        // The date follows every change for as long as this bind's subscription lives.
        viewModel.observationDate.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { row.dateText.text = it.toSimpleString() }
                .addToComposite(holder.subscription)
        row.dateText.setOnClickListener {
            viewModel.analytics.eventObservationTapDatePerformed()
            pickObservationDate()
        }
    }

    private fun pickObservationDate() {
        val activity = activity as? AppCompatActivity ?: return
        // The dialog opens on the stored day.
        val current = Calendar.getInstance().apply { time = viewModel.observationDate.value }
        DatePickerDialog.newInstance({ _, year, monthOfYear, dayOfMonth ->
            // The time of day is kept; only the day changes.
            val picked = Calendar.getInstance().apply {
                time = viewModel.observationDate.value
                set(year, monthOfYear, dayOfMonth)
            }
            // Writing observationDate redraws the date text through the subscription in bindTitle.
            viewModel.observationDate.value = ISO8601Date(picked.timeInMillis)
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH))
                .show(activity.supportFragmentManager, "date")
    }

    private fun bindWildcards(holder: WildcardsViewHolder) {
        holder.subscription.unsubscribe()
        holder.subscription = CompositeSubscription()
        val row = holder.binding
        // first holds the wildcard name; an empty name falls back to "Wildcard".
        val name = viewModel.wildcardsState.value.first.ifEmpty { "Wildcard" }

        row.containerObservationWildcards.setTitle(name)
        row.btnAddObservationWildcard.text = "+ Add $name"

        viewModel.observationWildcards.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { wildcards ->
                    row.containerObservationWildcards.setFields(wildcards, viewModel.myId, viewModel.observation.user?.id) { position ->
                        showDialog("Remove $name?", "", "OK", RemoveObservationWildcardAction(this, position), "Cancel")
                    }
                    // Every edit in any row rechecks whether the required wildcards are filled.
                    row.containerObservationWildcards.addTextChangeListenersToAllRows { markRequiredWildcard(row.btnAddObservationWildcard) }
                    markRequiredWildcard(row.btnAddObservationWildcard)
                }
                .addToComposite(holder.subscription)

        // The new wildcard goes to the view model first; then focus moves to the last row and the
        // keyboard opens for it.
        row.btnAddObservationWildcard.setOnClickListener {
            row.containerObservationWildcards.editingRow()
            viewModel.addObservationWildcard()
            row.containerObservationWildcards.focusLast()
            // Listeners are attached again so the new row also updates the marking.
            row.containerObservationWildcards.addTextChangeListenersToAllRows { markRequiredWildcard(row.btnAddObservationWildcard) }
            row.containerObservationWildcards.showKeyboard()
        }
    }

    /**
     * A required wildcard still missing is marked on the add button.
     */
    private fun markRequiredWildcard(button: Button) {
        // White when all required wildcards are filled, thick red border otherwise.
        button.setBackgroundResource(
                if (viewModel.wildcardsAreFilledIn()) R.drawable.btn_white else R.drawable.btn_thick_bordered_red)
    }

    private fun bindFooter(holder: FooterViewHolder) {
        holder.subscription.unsubscribe()
        holder.subscription = CompositeSubscription()

        // combineLatest emits only after all five sources have emitted, then again on any change,
        // bundling the latest values into a Quinternion for FooterSignatureBinder.
        Observable.combineLatest(
                viewModel.signatures.asObservable(),
                connected.asObservable(),
                viewModel.signatureRequiredState.asObservable(),
                viewModel.hasAnsweredQuestions.asObservable(),
                viewModel.hasGeneralNotes.asObservable()
        ) { signatures: List<SignatureImage>, online: Boolean, required: Boolean, answered: Boolean, notes: Boolean ->
            Quinternion(signatures, online, required, answered, notes)
        }
                .observeOn(AndroidSchedulers.mainThread())
                .onError { it.printStackTrace() }
                .subscribe(FooterSignatureBinder(holder, this))
                .addToComposite(holder.subscription)

        // These listeners are set per bind, replacing earlier ones.
        holder.btnAddSignature.setOnClickListener {
            viewModel.analytics.eventTapObservationAddSignature(viewModel.project.id.toString())
            showValidationErrorOr {
                // This controller, which implements DrawCompleteListener, is passed to the
                // signature screen; it opens and closes with a vertical animation.
                router.pushController(RouterTransaction.with(SignatureController(SignatureViewModel.create(), this))
                        .pushChangeHandler(VerticalChangeHandler())
                        .popChangeHandler(VerticalChangeHandler()))
            }
        }

        holder.binding.btnSendObservationEmail.setOnClickListener {
            viewModel.analytics.eventTapObservationsSendEmail(viewModel.project.id.toString())
            showValidationErrorOr {
                // The open card is saved first, so the mail describes what is on screen.
                dropExpandedPosition()
                // The mail is sent directly only when the observation is synced and the status
                // value is -1 or below; otherwise a dialog comes first, and its confirm still
                // sends.
                if (viewModel.observationSynchStatus.value && viewModel.getCurrentObservationStatusBeforeEmailing() <= -1) {
                    viewModel.sendObservationEmail()
                } else {
                    showNotSynchedEmailDialog { viewModel.sendObservationEmail() }
                }
            }
        }

        holder.binding.btnFinished.setOnClickListener {
            viewModel.analytics.eventTapObservationsFinished(viewModel.project.id.toString())
            showValidationErrorOr {
                // Wildcards are checked first and signatures only when wildcards pass, so one
                // message is shown at a time.
                val missing = viewModel.validateRequiredWildcard() ?: viewModel.validateRequiredSignature()
                if (missing != null) {
                    showErrorDialog(missing)
                } else {
                    // All checks passed, so the screen is left.
                    router.popController(this)
                }
            }
        }
    }

    // endregion

    // region lifecycle and results

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Paired with viewModel.onDetach in onDetach.
        viewModel.onAttach()
        // Runtime permissions exist from API 23 (M); below that they are granted at install. They
        // are requested on every attach.
        if (SDK_INT >= M) {
            // Answers, images and signatures carry the device location.
            requestPermissions(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), REQUEST_LOCATION_PERMISSIONS)
        }
    }

    override fun onDetach(view: View) {
        // Saves the open card, the notes and the wildcards, unless the screen is left to open one
        // of its own answers.
        viewModel.onDetach(cleanDestroyForAnswerLocalId)
        // cleanDestroyForAnswerLocalId stays -1 unless setCleanDestroyForAnswerLocalId was called.
        super.onDetach(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The location service restarts whatever the grant results are.
        if (requestCode == REQUEST_LOCATION_PERMISSIONS) {
            viewModel.restartLocationService()
        }
    }

    /**
     * Leaving is refused while the open card or a required wildcard or signature is missing.
     */
    override fun handleBack(): Boolean {
        // Errors of the open card come first; showValidationErrorOr validates again and shows the
        // dialog, while NoOpBackAction adds nothing.
        if (viewModel.validateExpanded() != null) {
            showValidationErrorOr(NoOpBackAction)
            // Returning true consumes back and keeps the user on this screen.
            return true
        }
        // Same order as the Finished button: wildcards, then signatures.
        val missing = viewModel.validateRequiredWildcard() ?: viewModel.validateRequiredSignature()
        if (missing != null) {
            showErrorDialog(missing)
            return true
        }
        // All checks passed, so the base handles back.
        return super.handleBack()
    }

    override fun onImagePicked(filename: String) {
        // Gallery picks don't take the current location.
        addImage(filename, false)
    }

    override fun onImagePicked(filename: String, isEnd: Boolean) {
        addImage(filename, false)
    }

    override fun onCameraImagePicked(filename: String) {
        // Camera pictures are tagged with the current location.
        addImage(filename, true)
    }

    private fun addImage(filename: String, useCurrentLocation: Boolean) {
        // Only a valid question row takes the image; with rowListener at -1 or beyond the list,
        // the image is dropped.
        if (rowListener in viewModel.questions.indices) {
            viewModel.onImageAdded(filename, rowListener, useCurrentLocation)
        }
    }

    override fun onSignatureComplete(filename: String, name: String) {
        // The signature file and the signer's name go to the view model.
        viewModel.onSignatureAdded(filename, name)
    }

    override fun onSketchComplete(filename: String, name: String) {
        // An observation has signatures only.
    }

    // endregion

    // region swipes

    /**
     * Swiping a closed card answers it: right is Yes, left moves it to the answer that
     * getSwipeLeftNextAnswer names. The gesture callback draws the swipe and decides which cards
     * may move.
     */
    private inner class QuestionSwipeHandler(private val gesture: QuestionSwipeGestureCallback) : ItemTouchHelper.Callback() {

        /**
         * Allowed directions, moves and drawing are all delegated to the gesture callback.
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
                gesture.getMovementFlags(recyclerView, viewHolder)

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
                gesture.onMove(recyclerView, viewHolder, target)

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                 dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            gesture.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // Category rows can't be answered; only cards go on.
            val card = (viewHolder as? CardViewHolder)?.cardView ?: return
            // The adapter position is kept for the refresh at the end.
            val adapterPosition = viewHolder.adapterPosition
            // headerCorrection turns the adapter position into a question position.
            val position = gesture.headerCorrection(adapterPosition)
            // Falls back to "0" when no category id is found.
            val categoryId = viewModel.getQuestionCategoryIdOrZeroString(position) ?: "0"
            if (direction == ItemTouchHelper.RIGHT) {
                viewModel.analytics.eventObservationSwipeRightOnQuestion(categoryId)
                card.onYesAction(true)
            } else {
                viewModel.analytics.eventObservationSwipeLeftOnQuestion(categoryId)
                // A left swipe moves the answer only when a next answer exists; otherwise only the
                // analytics event and the refresh happen.
                if (card.getSwipeLeftNextAnswer(position) != null) {
                    card.onFollowUpAction(true)
                }
            }
            // The card comes back closed, showing its new answer.
            recyclerAdapter.notifyItemChanged(adapterPosition)
        }
    }

    // endregion

    // region view holders

    open class ViewHolder(view: View) : RxViewHolder(view)

    class CategoryViewHolder(val binding: RowCategoryExpandableBinding) : ViewHolder(binding.root)

    /**
     * compositeSubscription is a var because bindQuestion swaps it on every bind.
     */
    class CardViewHolder(val binding: RowQuestionBinding) : ViewHolder(binding.root) {
        val cardView: QuestionCardView = binding.card
        var compositeSubscription = CompositeSubscription()
    }

    /**
     * The title, wildcards and footer holders keep a replaceable subscription that their bind
     * functions swap on every bind.
     */
    class TitleViewHolder(val binding: RowQuestionHeaderBinding) : ViewHolder(binding.root) {
        var subscription = CompositeSubscription()
    }

    class WildcardsViewHolder(val binding: RowQuestionPostheaderBinding) : ViewHolder(binding.root) {
        var subscription = CompositeSubscription()
    }

    class FooterViewHolder(val binding: RowQuestionFooterBinding) : ViewHolder(binding.root) {
        val btnAddSignature: Button = binding.btnAddSignature
        val signatureContainer: SyncMultiImageContainerRecycled = binding.containerSignatures
        var subscription = CompositeSubscription()
    }

    class GeneralNoteViewHolder(val binding: RowGeneralNoteBinding) : RxViewHolder(binding.root)

    class GlobalPartyObservedViewHolder(val binding: RowSelectedGlobalPartyObservedBinding) : RxViewHolder(binding.root)

    // endregion

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult.
         */
        const val REQUEST_LOCATION_PERMISSIONS = 1
    }
}
