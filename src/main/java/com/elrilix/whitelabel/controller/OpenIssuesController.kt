/*
 * Drives a screen that lists open issues from the view model's listData, with two tabs (MY and
 * ASSIGNED), two sort toggles and three multi-select filter dropdowns for projects, status and
 * severity. onBindView wires everything once per view. View events write into the view model's
 * observable values, and subscriptions to those values repaint buttons, rows and chooser lists.
 * The three chooser selections form a chain: changing projects clears status and severity, and
 * changing status clears severity. The touch-throttle fields are shared by all three choosers.
 * Tapping an issue, or a pending answerIdToOpen once the list arrives, pushes either an
 * observation screen or an assigned-issue screen.
 */
package com.elrilix.whitelabel.controller

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.bindView

import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showAttentionDialog
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel
import com.elrilix.whitelabel.viewmodel.IssueRowMinimalViewModel
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.OpenIssuesViewModel
import com.elrilix.whitelabel.viewmodel.Severity
import com.elrilix.whitelabel.widget.CCSProgressView
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import com.trello.rxlifecycle.kotlin.bindToLifecycle

import conductor.butterknife.bindView

import java.util.HashSet

import kotlin.math.absoluteValue

import kotlinx.android.synthetic.main.controller_open_issues.view.*
import kotlinx.android.synthetic.main.row_open_issue.view.imvStatus

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError

class OpenIssuesController : BaseController<OpenIssuesViewModel> {
  /**
   * The main issue list. Its adapter is created in onBindView.
   */
  val recyclerView by bindView<RecyclerView>(R.id.recyclerView)
  private val progressBar by bindView<CCSProgressView>(R.id.progressBar)

  override val layoutResId = R.layout.controller_open_issues
  override val menuResId = R.menu.support_home

  /**
   * Set only on an ACTION_DOWN that lands on empty space in a chooser list, and reset at the start
   * of every touch event. All three choosers share it.
   */
  private var lastRecyclerViewDownTouchEvent : MotionEvent? = null
  /**
   * Time in ms of the last chooser toggle fired from an empty-area tap, shared by all three
   * chooser lists. Zero means no toggle has fired yet.
   */
  private var firstTouch: Long = 0

  /**
   * Used when the controller is recreated from its saved Bundle. The other constructor takes a
   * ready view model.
   */
  constructor(bundle: Bundle) : super(bundle) {}
  constructor(viewModel: OpenIssuesViewModel) : super(viewModel)

  /**
   * Set in the matching onBind…ChooserView method. The selection subscriptions use safe calls, so
   * a notify that arrives before the adapter is set does nothing.
   */
  private var projectDataAdapter: ProjectsRxDiffRecyclerViewAdapter? = null
  private var statusDataAdapter: ProjectsRxDiffRecyclerViewAdapter? = null
  private var severityDataAdapter: ProjectsRxDiffRecyclerViewAdapter? = null

  override fun onBindView(view: View) {
    super.onBindView(view)
    showAnswerNotFetchedDialogIfNeeded()
    onBindProjectChooserView(view)
    onBindStatusChooserView(view)
    onBindSeverityChooserView(view)

    // Every bound row is reported through viewBindingSubject. The subscription below uses that to
    // finish binding the row.
    val adapter = RxRecyclerViewAdapter(viewModel.listData.asObservable(), bindToLifecycle(), { viewHolder(it) })

    recyclerView.setHasFixedSize(true)
    recyclerView.layoutManager = LinearLayoutManager(activity)
    recyclerView.adapter = adapter


    view.btnMyIssues.initView()
    view.btnMyIssues.setTitle(applicationContext!!.resources.getString(R.string.my_open_issue_btn))


    view.btnAssignedIssues.initView()
    view.btnAssignedIssues.setTitle(applicationContext!!.resources.getString(R.string.assigned_issue_btn))

    viewModel.myOpenIssuesCount.asObservable()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        // The counts are set on the filter chain's computation thread; the buttons are views.
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { view.btnMyIssues.setCount(it) }

    viewModel.myAssignedIssuesCount.asObservable()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { view.btnAssignedIssues.setCount(it) }

    // Each event carries the holder, its IssueRowMinimalViewModel and the adapter position. Rows
    // get an icon for the answer status, a background that alternates by position parity (0
    // primary, 1 secondary, 2 primary…), a click handler and text.
    adapter.viewBindingSubject.asObservable()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        .subscribe { data ->
          data.viewHolder.itemView.imvStatus.setImageResource(statusImage(data.data.answer))

          data.viewHolder.itemView.setBackgroundColor(getColor(if (data.position%2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
          data.viewHolder.itemView.setOnClickListener {
            onIssueClicked(data.data)
          }
          bindViewHolder(data.viewHolder, data.data)
          Unit
        }

    // A true value shows the arrow unrotated (0°), and false flips it to 180°. The same holds for
    // sortByDate below.
    viewModel.sortByProject.asObservable()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        .subscribe { view.btnByProject.rotation = if (it) 0f else 180f }

    openIssueIfNeeded()

    viewModel.sortByDate.asObservable()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        .subscribe { view.btnByDate.rotation = if (it) 0f else 180f }

    // Each type emission, whether MY or ASSIGNED, resets all filters, the search text and both
    // sort orders to their defaults. It then marks only the matching tab button as active.
    viewModel.type.asObservable()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe { type ->
        viewModel.selectedProjectsSet.value = HashSet()
        // This is a plain set, not an observable value, so it is replaced directly.
        viewModel.selectedProjectsIdSet = HashSet()
        viewModel.projectSearch.value = ""
        viewModel.selectedStatusSet.value = HashSet()
        viewModel.selectedSeveritySet.value = HashSet()
        viewModel.sortByProject.value = true
        viewModel.sortByDate.value = true

        val selectedButton = when (type) {
          OpenIssuesViewModel.Type.MY -> view.btnMyIssues
          OpenIssuesViewModel.Type.ASSIGNED -> view.btnAssignedIssues
        }
        listOf(view.btnMyIssues, view.btnAssignedIssues).forEach { button ->
          button?.setActive(button == selectedButton)
        }
      }

    // Tab taps only log analytics and set type. The type subscription above then does the
    // resetting and highlighting.
    view.btnMyIssues.clicks()
      .onBackpressureDrop()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        viewModel.analytics.eventTapMyOpenIssues()

        viewModel.type.value = OpenIssuesViewModel.Type.MY
      }

    view.btnAssignedIssues.clicks()
      .onBackpressureDrop()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        viewModel.analytics.eventTapAssignedIssues()

        viewModel.type.value = OpenIssuesViewModel.Type.ASSIGNED
      }

    // Each tap flips the current boolean, and the rotation subscription then repaints the arrow.
    view.btnByProject.clicks()
      .onBackpressureDrop()
      .subscribe {
        viewModel.sortByProject.value = !viewModel.sortByProject.value
      }

    view.btnByDate.clicks()
      .onBackpressureDrop()
      .subscribe {
        viewModel.sortByDate.value = !viewModel.sortByDate.value
      }
  }

  /**
   * Shows the progress bar only while an answer id is waiting to be opened. The first list
   * emission or an error hides it again.
   */
  private fun openIssueIfNeeded() {
    if (viewModel.answerIdToOpen != null) {
      showProgress()
    }
    viewModel.rawListData.asObservable()
      .onBackpressureDrop()
      // The list can be ready while this screen is still being pushed; the issue is pushed after that
      // (and a list that comes once the screen's view is gone is dropped).
      .observeOn(AndroidSchedulers.mainThread())
      .bindToLifecycle(this)
      .onError {
        hideProgress()
      }
      .subscribe { list ->
        hideProgress()
        // needToOpen and the view model's answerIdToOpen are cleared before navigating, so a later
        // emission does not open the issue a second time.
        list.forEach {
          // Within one list, at most one item opens. After the first match, answerIdToOpen is
          // null, so later items that still have needToOpen set are skipped.
          if (it.needToOpen && viewModel.answerIdToOpen != null) {
            it.needToOpen = false
            viewModel.answerIdToOpen = null
            onIssueClicked(it)
          }
        }
      }
  }

  private fun showAnswerNotFetchedDialogIfNeeded() {
    if (viewModel.showErrorDialog) {
      showAttentionDialog(R.string.cannot_fetch_answer_after_pn)
    }
  }

  /**
   * Closes whichever dropdowns are showing. Each call passes true, meaning the chooser was visible
   * when checked, to both the list and arrow animations. Choosers that are not visible are left
   * alone.
   */
  private fun collapseChoosers(view: View) {
    val projectsOpen = view.projectsChooserRecycleView.visibility == View.VISIBLE
    if (projectsOpen) {
      view.projectsChooserRecycleView.animateDropDown(projectsOpen)
      view.projectsChooserDropdownArrow.animateDropDownArrow(projectsOpen)
    }
    val statusOpen = view.statusChooserRecycleView.visibility == View.VISIBLE
    if (statusOpen) {
      view.statusChooserRecycleView.animateDropDown(statusOpen)
      view.statusChooserDropdownArrow.animateDropDownArrow(statusOpen)
    }
    val severityOpen = view.severityChooserRecycleView.visibility == View.VISIBLE
    if (severityOpen) {
      view.severityChooserRecycleView.animateDropDown(severityOpen)
      view.severityChooserDropdownArrow.animateDropDownArrow(severityOpen)
    }
  }

  private fun onBindProjectChooserView(view: View) {
    view.projectsChooserEditText.hint = viewModel.config.projectsFilterDisplay
    view.projectsChooserText.hint = viewModel.config.projectsFilterDisplay
    view.tvByProject.text = viewModel.config.projectsNameDisplay
    // Every keystroke in the search field is pushed as a String into viewModel.projectSearch.
    view.projectsChooserEditText.textChanges().map { it.toString() }.bindToLifecycle(this).onBackpressureDrop().bindTo(viewModel.projectSearch)
    view.projectsChooser.clicks()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        .subscribe {
          // The other open choosers are collapsed first. After that, open records whether this
          // chooser's list is visible at this moment, and that value is passed as the current
          // state to the text/edit-text swap, the list and the arrow animations.
          collapseChoosers(view)
          val open = view.projectsChooserRecycleView.visibility == View.VISIBLE
          view.projectsChooserText
              .animateViewToView(view.projectsChooserEditText, open)
          view.projectsChooserRecycleView.animateDropDown(open)
          view.projectsChooserDropdownArrow.animateDropDownArrow(open)
          // The keyboard is hidden only on the closing path, where the search field is swapped
          // back out.
          if(open) {
            view.projectsChooserEditText.hideKeyboardWithAppWindowToken()
          }
        }

    // Selection changes only redraw the checkboxes. The refresh is posted to the list, so it runs
    // after the current event, often a row click inside this same list, has finished.
    viewModel.selectedProjectsSet.asObservable()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        .subscribe {
          view.projectsChooserRecycleView.post { projectDataAdapter?.notifyDataSetChanged() }
        }

    // The three choosers share one String adapter type. Only the holder factory and the bind
    // method differ.
    projectDataAdapter = ProjectsRxDiffRecyclerViewAdapter(
      data = viewModel.projectsDataList.asObservable(),
      lifecycleTransformer = bindToLifecycle(),
      viewHolderFactory = { projectsViewHolder(it) }
    )

    projectDataAdapter!!.viewBindingSubject.asObservable()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe { data ->
        data.viewHolder.itemView.setBackgroundColor(getColor(if (data.position%2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))

        bindProjectsViewHolder(data.viewHolder, data.data)
      }

    view.projectsChooserRecycleView.setHasFixedSize(true)
    view.projectsChooserRecycleView.layoutManager = LinearLayoutManager(activity)
    view.projectsChooserRecycleView.adapter = projectDataAdapter
    // A tap on the empty area below the list items toggles the chooser
    view.projectsChooserRecycleView.setOnTouchListener { _, motionEvent ->
      lastRecyclerViewDownTouchEvent = null
      if (motionEvent.action == MotionEvent.ACTION_DOWN) {
        val child = view.projectsChooserRecycleView.findChildViewUnder(motionEvent.x, motionEvent.y)
        if (child == null) {
          lastRecyclerViewDownTouchEvent = motionEvent
        }
      }
      else if (motionEvent.action == MotionEvent.ACTION_UP) {
        val child = view.projectsChooserRecycleView.findChildViewUnder(motionEvent.x, motionEvent.y)
        if (child == null) {
          val dx = lastRecyclerViewDownTouchEvent?.x?.minus(motionEvent.x)?.absoluteValue ?: 0f
          val dy = lastRecyclerViewDownTouchEvent?.y?.minus(motionEvent.y)?.absoluteValue ?: 0f
          val currentTime = System.currentTimeMillis()
          // Toggles are throttled to one per 1500 ms across all three choosers. For example, if
          // the last toggle was at t=10000, an empty-area tap at t=11000 is ignored, while one at
          // t=12000 (2000 > 1500) fires. callOnClick runs the chooser's click subscription, as a
          // real tap would.
          if (dx < 60 && dy < 60 && (firstTouch == 0L || currentTime - firstTouch > 1500)) {
            firstTouch = currentTime
            view.projectsChooser.callOnClick()
          }
        }
      }
      false
    }
  }

  /**
   * Same structure as the project chooser, without the search field. The status list comes from
   * viewModel.statusDataList.
   */
  private fun onBindStatusChooserView(view: View) {
    view.statusChooser.clicks()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        .subscribe {
          collapseChoosers(view)
          val open = view.statusChooserRecycleView.visibility == View.VISIBLE
          view.statusChooserRecycleView.animateDropDown(open)
          view.statusChooserDropdownArrow.animateDropDownArrow(open)
        }

    // Posted for the same reason as in the project chooser: the refresh runs after the current
    // click event.
    viewModel.selectedStatusSet.asObservable()
        .bindToLifecycle(this)
        .onBackpressureDrop()
        .subscribe {
          view.statusChooserRecycleView.post { statusDataAdapter?.notifyDataSetChanged() }
        }

    statusDataAdapter = ProjectsRxDiffRecyclerViewAdapter(
      data = viewModel.statusDataList.asObservable(),
      lifecycleTransformer = bindToLifecycle(),
      viewHolderFactory = { statusViewHolder(it) })


    statusDataAdapter!!.viewBindingSubject.asObservable()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe { data ->
        data.viewHolder.itemView.setBackgroundColor(getColor(if (data.position%2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))

        bindStatusViewHolder(data.viewHolder, data.data) }

    view.statusChooserRecycleView.setHasFixedSize(true)
    view.statusChooserRecycleView.layoutManager = LinearLayoutManager(activity)
    view.statusChooserRecycleView.adapter = statusDataAdapter
    // A tap on the empty area below the list items toggles the chooser
    view.statusChooserRecycleView.setOnTouchListener { _, motionEvent ->
      lastRecyclerViewDownTouchEvent = null
      if (motionEvent.action == MotionEvent.ACTION_DOWN) {
        val child = view.statusChooserRecycleView.findChildViewUnder(motionEvent.x, motionEvent.y)
        if (child == null) {
          lastRecyclerViewDownTouchEvent = motionEvent
        }
      }
      else if (motionEvent.action == MotionEvent.ACTION_UP) {
        val child = view.statusChooserRecycleView.findChildViewUnder(motionEvent.x, motionEvent.y)
        if (child == null) {
          val dx = lastRecyclerViewDownTouchEvent?.x?.minus(motionEvent.x)?.absoluteValue ?: 0f
          val dy = lastRecyclerViewDownTouchEvent?.y?.minus(motionEvent.y)?.absoluteValue ?: 0f
          val currentTime = System.currentTimeMillis()
          if (dx < 60 && dy < 60 && (firstTouch == 0L || currentTime - firstTouch > 1500)) {
            firstTouch = currentTime
            view.statusChooser.callOnClick()
          }
        }
      }
      false
    }
  }
  /**
   * Same structure as the status chooser, fed by viewModel.severityDataList. Severity is the last
   * link of the filter chain, so changing it clears nothing else.
   */
  private fun onBindSeverityChooserView(view: View) {
    view.severityChooser.clicks()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe {
        collapseChoosers(view)
        val open = view.severityChooserRecycleView.visibility == View.VISIBLE
        view.severityChooserRecycleView.animateDropDown(open)
        view.severityChooserDropdownArrow.animateDropDownArrow(open)
      }

    viewModel.selectedSeveritySet.asObservable()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe {
        view.severityChooserRecycleView.post { severityDataAdapter?.notifyDataSetChanged() }
      }

    severityDataAdapter = ProjectsRxDiffRecyclerViewAdapter(
      data = viewModel.severityDataList.asObservable(),
      lifecycleTransformer = bindToLifecycle(),
      viewHolderFactory = { severityViewHolder(it) })


    severityDataAdapter!!.viewBindingSubject.asObservable()
      .bindToLifecycle(this)
      .onBackpressureDrop()
      .subscribe { data ->
        data.viewHolder.itemView.setBackgroundColor(getColor(if (data.position%2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))

        bindSeverityViewHolder(data.viewHolder, data.data) }

    view.severityChooserRecycleView.setHasFixedSize(true)
    view.severityChooserRecycleView.layoutManager = LinearLayoutManager(activity)
    view.severityChooserRecycleView.adapter = severityDataAdapter
    // A tap on the empty area below the list items toggles the chooser
    view.severityChooserRecycleView.setOnTouchListener { _, motionEvent ->
      lastRecyclerViewDownTouchEvent = null
      if (motionEvent.action == MotionEvent.ACTION_DOWN) {
        val child = view.severityChooserRecycleView.findChildViewUnder(motionEvent.x, motionEvent.y)
        if (child == null) {
          lastRecyclerViewDownTouchEvent = motionEvent
        }
      }
      else if (motionEvent.action == MotionEvent.ACTION_UP) {
        val child = view.severityChooserRecycleView.findChildViewUnder(motionEvent.x, motionEvent.y)
        if (child == null) {
          val dx = lastRecyclerViewDownTouchEvent?.x?.minus(motionEvent.x)?.absoluteValue ?: 0f
          val dy = lastRecyclerViewDownTouchEvent?.y?.minus(motionEvent.y)?.absoluteValue ?: 0f
          val currentTime = System.currentTimeMillis()
          if (dx < 60 && dy < 60 && (firstTouch == 0L || currentTime - firstTouch > 1500)) {
            firstTouch = currentTime
            view.severityChooser.callOnClick()
          }
        }
      }
      false
    }
  }

  /**
   * Holder factory passed to the issue list adapter. It inflates one row_open_issue row without
   * attaching it to the parent.
   */
  fun viewHolder(parent: ViewGroup) : ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_open_issue, parent, false)
    return ViewHolder(view)
  }

  /**
   * Fills a row's text. The originator line is shown only on the ASSIGNED tab and is blank on MY.
   */
  fun bindViewHolder(viewHolder: ViewHolder, data: IssueRowMinimalViewModel) {
    viewHolder.tvTitle.text = data.title

    viewHolder.tvOriginator.text = if (viewModel.type.value == OpenIssuesViewModel.Type.ASSIGNED) "Assigned by ${data.originator?.firstName} ${data.originator?.lastName}" else ""

    viewHolder.tvDate.text = data.formattedDate
    viewHolder.tvContent.text = data.content

    // Matches an opening tag and the closing tag with the same name, using the \1 backreference.
    // For example, "<b>x</b>" or "<a href='u'>link</a>" matches, while "a < b" or a lone "<br>"
    // does not.
    val pattern = """<([A-Za-z][A-Za-z0-9]*)\b[^>]*>(.*?)</\1>""".toRegex()

    // Content with a matching tag pair is rendered as HTML with clickable links, after the <p> and
    // </p> tags are removed. Plain content is shown as is. Empty content hides the view.
    if (data.content.contains(pattern)) {
      val parsedText = data.content.replace("""<p>|</p>""".toRegex(), "")
      val htmlContent = parsedText + " "

      viewHolder.tvContent.text = Html.fromHtml(htmlContent)
      viewHolder.tvContent.movementMethod = LinkMovementMethod.getInstance()
    } else {
      viewHolder.tvContent.text = data.content
    }
    viewHolder.tvContent.setVisible(!TextUtils.isEmpty(data.content))
  }

  /**
   * The analytics event and navigation run on the UI thread. If the controller has no activity,
   * nothing happens. When isMy holds for the current user, the answer's user and the observation
   * author, an ObservationController is opened for the answer's observation; otherwise the issue
   * opens in an AssignedIssueController. Both slide in and out horizontally.
   */
  fun onIssueClicked(data: IssueRowMinimalViewModel) {
    activity?.runOnUiThread {
      viewModel.analytics.eventTapOpenIssuesItem()

      if (data.answer.isMy(viewModel.accountManager.user?.id, data.answer.user, data.observationAuthorId)) {
        router.pushController(RouterTransaction.with(ObservationController(ObservationViewModel.create(data.answer.observationId, data.projectId,data.answer.externalObservationId, data.question._id, data.answer.setId, data.answer.categoryId)))
            .pushChangeHandler(HorizontalChangeHandler())
            .popChangeHandler(HorizontalChangeHandler()))
      } else {
        router.pushController(RouterTransaction.with(AssignedIssueController(AssignedIssueViewModel.create(data.answer, data.question)))
            .pushChangeHandler(HorizontalChangeHandler())
            .popChangeHandler(HorizontalChangeHandler()))
      }
    }
  }

  /**
   * Maps the row's answer value to its status icon. Any value not listed, including one that is
   * unanswered, gets ic_question_unanswered.
   */
  fun statusImage(answer: MinimalAnswer) : Int {
      return when (answer.answer) {
        AnswerValue.YES -> R.drawable.ic_question_check
        AnswerValue.FOLLOW_UP_REQUIRED -> R.drawable.ic_question_x
        AnswerValue.ISSUE_RESOLVED -> R.drawable.ic_question_resolved
        AnswerValue.PENDING_REVIEW -> R.drawable.ic_pending_review
        AnswerValue.PENDING_APPROVE -> R.drawable.ic_pending_approval
        else -> R.drawable.ic_question_unanswered
      }
    }


  /**
   * Adds or removes one project name. For example, with {"A"} selected, tapping "B" gives
   * {"A","B"}. The id set is then refilled from projectsListData entries whose name is in the new
   * set, before the name set is published. Status and severity selections are cleared because they
   * depend on the chosen projects.
   */
  private fun addToProjectsSet(checked: Boolean, partyName: String) {
    val newSet: Set<String> = if (checked) (viewModel.selectedProjectsSet.value as Set<String>).plus(partyName)
    else  (viewModel.selectedProjectsSet.value as Set<String>).minus(partyName)

    viewModel.selectedProjectsIdSet.clear()
    viewModel.projectsListData.value?.forEach { if (newSet.contains(it.name)) viewModel.selectedProjectsIdSet.add(it.id) }

    viewModel.selectedProjectsSet.value = newSet
    viewModel.selectedStatusSet.value = HashSet()
    viewModel.selectedSeveritySet.value = HashSet()
  }

  /**
   * Inflates a row_projects_entry row, the same layout the status and severity factories use.
   */
  private fun projectsViewHolder(parent: ViewGroup) : OpenIssuesProjectsViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_projects_entry, parent, false)
    return OpenIssuesProjectsViewHolder(view)
  }

  /**
   * The checkbox shows membership in the selected set. A tap computes the new state from the set,
   * not from the checkbox, then writes it back, so the row and the model cannot drift apart.
   */
  private fun bindProjectsViewHolder(viewHolder: OpenIssuesProjectsViewHolder, data: String) {
    viewHolder.projectsName.text = data
    viewHolder.checkBox.isChecked = (viewModel.selectedProjectsSet.value as Set<String>).contains(data)

    viewHolder.rootView.clicks().subscribe {
      val newChecked = !(viewModel.selectedProjectsSet.value as Set<String>).contains(data)
      viewHolder.checkBox.isChecked = newChecked
      addToProjectsSet(newChecked, data)
    }
  }

  /**
   * Same toggle as for projects. A status change clears only the severity selection, further down
   * the chain.
   */
  private fun addToStatusSet(checked: Boolean, partyName: String) {
    val newSet: Set<String> = if (checked) (viewModel.selectedStatusSet.value as Set<String>).plus(partyName)
    else  (viewModel.selectedStatusSet.value as Set<String>).minus(partyName)
    viewModel.selectedStatusSet.value = newSet

    viewModel.selectedSeveritySet.value = HashSet()
  }

  private fun statusViewHolder(parent: ViewGroup) : OpenIssuesProjectsViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_projects_entry, parent, false)
    return OpenIssuesProjectsViewHolder(view)

  }

  private fun bindStatusViewHolder(viewHolder: OpenIssuesProjectsViewHolder, data: String) {
    viewHolder.projectsName.text = data
    viewHolder.checkBox.isChecked = (viewModel.selectedStatusSet.value as Set<String>).contains(data)

    viewHolder.rootView.clicks().subscribe {
      val newChecked = !(viewModel.selectedStatusSet.value as Set<String>).contains(data)
      viewHolder.checkBox.isChecked = newChecked
      addToStatusSet(newChecked, data)
    }
  }

  /**
   * The end of the filter chain: it only updates the severity set.
   */
  private fun addToSeveritySet(checked: Boolean, partyName: String) {
    val newSet: Set<String> = if (checked) (viewModel.selectedSeveritySet.value as Set<String>).plus(partyName)
    else  (viewModel.selectedSeveritySet.value as Set<String>).minus(partyName)
    viewModel.selectedSeveritySet.value = newSet
  }

  private fun severityViewHolder(parent: ViewGroup) : OpenIssuesProjectsViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.row_projects_entry, parent, false)
    return OpenIssuesProjectsViewHolder(view)

  }

  private fun bindSeverityViewHolder(viewHolder: OpenIssuesProjectsViewHolder, data: String) {
    viewHolder.projectsName.text = data
    // The severity name is tinted with the color Severity.colorFromValue returns for it.
    viewHolder.projectsName.setTextColor(Severity.colorFromValue(data))
    viewHolder.checkBox.isChecked = (viewModel.selectedSeveritySet.value as Set<String>).contains(data)

    viewHolder.rootView.clicks().subscribe {
      val newChecked = !(viewModel.selectedSeveritySet.value as Set<String>).contains(data)
      viewHolder.checkBox.isChecked = newChecked
      addToSeveritySet(newChecked, data)
    }
  }

  /**
   * Holds the four text views of one issue row, bound by id from row_open_issue.
   */
  class ViewHolder(view: View) : RxViewHolder(view) {
    val tvTitle by bindView<TextView>(R.id.tvTitle)
    val tvOriginator by bindView<TextView>(R.id.tvOriginator)
    val tvDate by bindView<TextView>(R.id.tvDate)
    val tvContent by bindView<TextView>(R.id.tvContent)
  }

  /**
   * Diffing adapter for the chooser lists, whose items are plain strings such as project names.
   */
  inner class ProjectsRxDiffRecyclerViewAdapter(data: Observable<List<String>>, lifecycleTransformer: Observable.Transformer<List<String>, List<String>>, viewHolderFactory: (ViewGroup) -> OpenIssuesProjectsViewHolder) : RxDiffRecyclerViewAdapter<OpenIssuesProjectsViewHolder, String>(data, lifecycleTransformer, viewHolderFactory) {

    /**
     * Items are the same when the strings are equal, and two nulls also count as equal.
     */
    override fun areItemsTheSame(oldItem: String?, newItem: String?, oldPosition: Int, newPosition: Int): Boolean {
      return oldItem == newItem
    }
    override fun areContentsTheSame(oldItem: String?, newItem: String?, oldPosition: Int, newPosition: Int): Boolean {
      // Contents also differ when the position parity changes, so a row that moves between even
      // and odd positions is rebound with the other background. For example, "A" moving from
      // position 2 to 3 compares 0 against 1 and is redrawn with the secondary color. A null old
      // item always counts as changed.
      return (oldItem?.equals(newItem) ?: false) && oldPosition%2 == newPosition%2
    }
  }

  /**
   * The progress bar and the sync manager's showSyncIconDuringProgress flag always change
   * together. hideProgress resets both.
   */
  private fun showProgress(){
    progressBar.visibility = View.VISIBLE
    viewModel.syncManager.showSyncIconDuringProgress.value = true
  }

  private fun hideProgress(){
    progressBar.visibility = View.GONE
    viewModel.syncManager.showSyncIconDuringProgress.value = false
  }
}
