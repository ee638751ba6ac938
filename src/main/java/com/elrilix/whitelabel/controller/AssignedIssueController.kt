/*
 * Shows one assigned issue and lets the current user add notes, corrective actions and photos,
 * then submit the issue for approval or save it to finish later. onBindView subscribes the screen
 * to the view model's streams (answer, question, images, users, notes, actions, read-only party
 * answers, status) and redraws the matching widgets on each emission. User input goes the other
 * way: buttons, delete confirmations and picked images call view-model methods, and the resulting
 * stream updates redraw the screen. A connectivity stream writes into the shared connected
 * variable, which is combined with the image list so the photo strip is redrawn whenever
 * connectivity changes.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.graphics.Typeface
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.controller.observation.SeverityModel
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboard
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showKeyboard
import com.elrilix.whitelabel.extensions.showUnSynchronizedDataDialog
import com.elrilix.whitelabel.extensions.toDp
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.GeneralAssigned
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.AssignedIssueViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.jakewharton.rxbinding.view.clicks
import kotlinx.android.synthetic.main.controller_assigned_issue.view.*
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.lang.kotlin.filterNotNull
import rx.schedulers.Schedulers

/**
 * Conductor controller that uses MediaPickingController for image picking. It also implements the
 * draw-complete and assign-to listener callbacks.
 */
class AssignedIssueController : MediaPickingController<AssignedIssueViewModel>,
        DrawController.DrawCompleteListener, AssignToController.AssignToListener {

    /**
     * Bundle constructor used when Conductor restores the controller. RETAIN_DETACH keeps the
     * inflated view while the controller is detached, so bound widgets survive being pushed under
     * another controller, such as the photo viewer.
     */
    constructor(bundle: Bundle) : super(bundle) {
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    /**
     * Direct constructor taking a ready view model. It sets the same RETAIN_DETACH mode as the
     * bundle path, so both ways of creating the controller behave alike.
     */
    constructor(viewModel: AssignedIssueViewModel) : super(viewModel) {
        retainViewMode = Controller.RetainViewMode.RETAIN_DETACH
    }

    override val layoutResId = R.layout.controller_assigned_issue

    override val menuResId = R.menu.support_home

    /**
     * Wires every view and stream of the screen. Each stream subscriber rewrites its widgets from
     * scratch on every emission, so the order in which emissions arrive does not matter for the
     * final display.
     */
    override fun onBindView(view: View) {
        super.onBindView(view)
        view.tvCategory.text = viewModel.categoryName

        // Maps the numeric severity 1, 2 or 3 to a label and colour. applicationContext must be
        // non-null here, which holds once the controller is attached to an activity.
        val models = arrayOf(
            SeverityModel(
                1,
                Config.SEVERITY_LOW,
                ContextCompat.getColor(applicationContext!!, R.color.severityLow)
            ),
            SeverityModel(
                2,
                Config.SEVERITY_MEDIUM,
                ContextCompat.getColor(applicationContext!!, R.color.severityMed)
            ),
            SeverityModel(
                3,
                Config.SEVERITY_HIGH,
                ContextCompat.getColor(applicationContext!!, R.color.severityHigh)
            )
        )

        viewModel.answer.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .filterNotNull()
                .subscribe(
                        {
                            // Finds the model whose value equals the answer's severity. For
                            // example, severity 2 sets the label to Config.SEVERITY_MEDIUM in the
                            // severityMed colour. A severity outside 1..3 matches nothing and
                            // leaves the previous label as it was.
                            models.forEachIndexed { i, model ->
                                if (model?.value == it.severity) {
                                    view.spnSeverity.text = models[i]?.title
                                    view.spnSeverity.setTextColor(models[i]!!.color)
                                }
                            }
                            // The reference field is refreshed on every answer emission, together
                            // with the severity.
                            view.etReference.text = it.reference
                        },
                        { onAnswerSubscribeError(it) }
                )

        viewModel.question.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .filterNotNull()
                .subscribe(
                        {
                            // The backreference \1 requires a matching closing tag with the same
                            // name. "<b>Exit</b> blocked" therefore counts as markup, while a
                            // plain "a < b" title does not and is shown verbatim.
                            val REGEX = "<([A-Za-z][A-Za-z0-9]*)\\b[^>]*>(.*?)</\\1>"
                            if (Regex(REGEX).containsMatchIn(it.name)) {
                                // Paragraph tags are stripped so Html.fromHtml adds no paragraph
                                // spacing, and a trailing space is added. LinkMovementMethod makes
                                // any anchors in the title clickable.
                                val html = it.name.replace("<p>|</p>".toRegex(), "") + " "
                                val spannedResult = Html.fromHtml(html)
                                view.tvTitle.text = spannedResult
                                view.tvTitle.movementMethod = LinkMovementMethod.getInstance()
                            } else {
                                view.tvTitle.text = it.name
                            }
                        },
                        { onQuestionSubscribeError(it) }
                )


        // combineLatest emits when either the image list or the connected flag changes. connected
        // starts at true, so images render before the first connectivity event arrives.
        Observable.combineLatest(
                viewModel.images.asObservable(),
                connected.asObservable(),
                CombinePair()
        )
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe(
                        { result ->
                            val images = result.first.sortedBy { it.uploadedAt }.toList()
                            // The list is sorted by uploadedAt before it is displayed, and the
                            // click callback indexes the same sorted list. Tapping the third
                            // thumbnail therefore opens images[2] in the photo viewer. The current
                            // user's id is passed as the owner, and the connectivity flag is
                            // passed with it.
                            view.containerImages.setImagesWithOwner(
                                    viewModel.syncManager.accountManager.user!!.id,
                                    images,
                                    result.second,
                                    { deleteImage(it) },
                                    { index, _ ->
                                        router.pushController(
                                                RouterTransaction.with(
                                                        PhotoViewerController(
                                                                PhotoViewerViewModel.create(images[index])
                                                        )
                                                )
                                                        .pushChangeHandler(VerticalChangeHandler())
                                                        .popChangeHandler(VerticalChangeHandler())
                                        )
                                    })
                        },
                        { onCombineImageSubscribeError(it) }
                )


        // Rebuilds the assignee history each time the answer or the internal user list changes.
        // The filter drops emissions until an answer exists and at least one internal user is
        // loaded.
        Observable.combineLatest(viewModel.answer.asObservable(), viewModel.internalUsers.asObservable(), CombinePair())
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .filter { result ->
                    result.first != null && result.second?.isNotEmpty() == true
                }
                .filterNotNull()
                .subscribe(
                        { result ->
                            when {
                                // Stops early only when the answer has neither internal nor
                                // external assignees. If either list has entries, the code below
                                // runs.
                                result.first?.internalAssignes?.isNotEmpty() != true ->
                                    if (result.first?.externalAssignes?.isNotEmpty() != true) {
                                        return@subscribe
                                    }
                                else -> {

                                }
                            }

                            val linearLayout: LinearLayout = view.findViewById(R.id.llAssignees)
                            // Keeps the first child of llAssignees and removes every row added by
                            // an earlier emission, so rows are not duplicated on re-render.
                            linearLayout.removeViews(1, linearLayout.childCount - 1)
                            val simpleDateFormat = SimpleDateFormat("MM.dd.yyyy, HH:mm", Locale.US)
                            val simpleOutputDateFormat = ISO8601Date.dateFormat

                            // The assigner is the internal user whose id equals the answer's user
                            // field. It is null when the answer has no user or that user is not
                            // loaded.
                            val assigner = result.first?.user?.let {
                                viewModel.internalUsers.value.find { user ->
                                    user.id == result.first?.user
                                }
                            }

                            // This is the internal assignment addressed to the signed-in user,
                            // viewModel.userId. The "Assigned By" row appears only when that
                            // assignment, its user and the assigner are all found.
                            val registCorresponse: InAssignee2Answer? = result.first!!.internalAssignes.find { internalAssigne ->
                                internalAssigne.user == viewModel.userId
                            }

                            val assignedTo = viewModel.internalUsers.value.find { user ->
                                user.id == registCorresponse?.user
                            }

                            if (assigner != null && registCorresponse != null && assignedTo != null) {
                                var assignedText =
                                        assigner.firstName + " " + assigner.lastName + ", " + assigner.companyName
                                val spannableSring =
                                        SpannableString("Assigned By:  $assignedText")
                                // The range 0..13 covers "Assigned By: ", which is 12 characters
                                // plus the first space. Only the label is bold; the second space
                                // and the name stay regular.
                                spannableSring.setSpan(
                                        StyleSpan(Typeface.BOLD),
                                        0,
                                        13,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )

                                val textView = TextView(applicationContext)
                                textView.text = spannableSring
                                textView.textSize = 14f
                                textView.setTextColor(getColor(R.color.matterhorn))

                                linearLayout.addView(textView)
                                linearLayout.addView(getDividerView(view))
                            }
                            // Merges internal and external assignments into one list. Internal
                            // ones whose user is missing from internalUsers are skipped. External
                            // ones are always added, with null name, email and company fields when
                            // no matching external user is found.
                            val generalList = mutableListOf<GeneralAssigned>()
                            result.first!!.internalAssignes.forEach { internalAssigne ->
                                viewModel.internalUsers.value.find { user ->
                                    user.id == internalAssigne.user
                                }?.let { user ->
                                    generalList.add(
                                            GeneralAssigned(
                                                    user.firstName,
                                                    user.lastName,
                                                    user.email,
                                                    user.companyName,
                                                    internalAssigne.createdAt.toString(),
                                                    internalAssigne
                                            )
                                    )
                                }
                            }

                            result.first!!.externalAssignes.forEach { externalAssigne ->
                                viewModel.externalUsers.value.find { externalUser ->
                                    externalUser.id == externalAssigne.userId
                                }.let { externalUser ->
                                    generalList.add(
                                            GeneralAssigned(
                                                    externalUser?.firstName,
                                                    externalUser?.lastName,
                                                    externalUser?.email,
                                                    externalUser?.company,
                                                    externalAssigne.createdAt.toString(),
                                                    null,
                                                    externalAssigne
                                            )
                                    )
                                }
                            }

                            // Rows are ordered by sorting the createdAt strings as text. Each date
                            // is parsed with ISO8601Date.dateFormat and reformatted as
                            // "MM.dd.yyyy, HH:mm" in the US locale. A date string that format
                            // cannot parse throws here, and the error goes to
                            // onCombineAnswerInternalUserSubscribeError.
                            generalList.sortedBy { it.date }.forEach { generalAssigned ->
                                val date =
                                        simpleDateFormat.format(simpleOutputDateFormat.parse(generalAssigned.date)) + ", "
                                val assigned = date + generalAssigned.text
                                val spannableSring = SpannableString(assigned)
                                // Only the date prefix, including its trailing ", ", is tinted
                                // nobel; the text after it keeps the matterhorn colour.
                                spannableSring.setSpan(
                                        ForegroundColorSpan(getColor(R.color.nobel)),
                                        0,
                                        date.length,
                                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                )
                                val dynamicTextView = TextView(applicationContext)
                                dynamicTextView.text = spannableSring
                                dynamicTextView.textSize = 14f
                                dynamicTextView.setTextColor(getColor(R.color.matterhorn))

                                // view.llAssignees and the linearLayout found above both resolve
                                // to the view with id llAssignees, so these rows come after the
                                // "Assigned By" row.
                                view.llAssignees.addView(dynamicTextView)
                                view.llAssignees.addView(getDividerView(view))
                            }
                        },
                        { onCombineAnswerInternalUserSubscribeError(it) }
                )

        viewModel.hasUnSynchronizedAnswer.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe(
                        {
                            if (it) {
                                // The flag is cleared before the dialog is shown, so one raised
                                // flag produces one dialog. The false value this emits is ignored
                                // by the if.
                                viewModel.hasUnSynchronizedAnswer.value = false
                                showUnSynchronizedDataDialog()
                            }
                        },
                        { onUnSynchronizedAnswerSubscribeError(it) }
                )

        viewModel.notes.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe(
                        {
                            // The whole list is re-set from viewModel.notes.value on each
                            // emission, with the current user id. Text-change listeners are then
                            // attached to all rows again because the rows were just rebuilt.
                            view.containerNotes.setFields(
                                    viewModel.notes.value,
                                    viewModel.syncManager.accountManager.user!!.id,
                                    -2L,
                                    { deleteNote(it) }
                            )
                            view.containerNotes.addTextChangeListenersToAllRows()
                        },
                        { onNoteSubscribeError(it) }
                )

        viewModel.actions.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe(
                        {
                            // Corrective actions are rebuilt the same way as notes, with
                            // deleteCorrectiveAction as the delete callback.
                            view.containerCorrectiveActions.setFields(
                                    viewModel.actions.value,
                                    viewModel.syncManager.accountManager.user!!.id,
                                    -2L,
                                    { deleteCorrectiveAction(it) }
                            )
                            view.containerCorrectiveActions.addTextChangeListenersToAllRows()
                        },
                        { onActionSubscribeError(it) }
                )

        viewModel.readOnlyPartyObservedAnswers.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe(
                        {
                            // The read-only list gets an empty delete callback, so its rows
                            // trigger no removal.
                            view.containerReadOnlyPartyObserved.setFields(
                                    viewModel.readOnlyPartyObservedAnswers.value,
                                    viewModel.syncManager.accountManager.user!!.id,
                                    -2L,
                                    { }
                            )
                            // An empty list hides the container and shows the partyObservedNA
                            // placeholder instead; any entry reverses this.
                            if(it.isEmpty()) {
                                view.containerReadOnlyPartyObserved.visibility = View.GONE
                                view.partyObservedNA.visibility = View.VISIBLE
                            } else {
                                view.containerReadOnlyPartyObserved.visibility = View.VISIBLE
                                view.partyObservedNA.visibility = View.GONE
                            }
                        },
                        { onActionSubscribeError(it) }
                )

        viewModel.answerStatus.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .filterNotNull()
                .subscribe(
                        {
                            // The status is only logged. The UI does not change for any status
                            // value.
                            when (it) {
                                AnswerValue.PENDING_REVIEW -> {
                                    Log.d(TAG, "PENDIND REVIEW")
                                }
                                AnswerValue.PENDING_APPROVE -> {
                                    Log.d(TAG, "PENDIND APPROVE")
                                }
                                else -> {
                                    Log.e(TAG, "skip")
                                }
                            }
                        },
                        { onAnswerStatusSubscribeError(it) }
                )

        // Opens a new corrective-action row. Note focus is cleared so only this list holds focus,
        // the last row is focused, listeners are attached to all rows again, and the keyboard is
        // shown for typing.
        view.btnAddCorrectiveAction.clicks()
                .subscribe {
                    view.containerCorrectiveActions.editingRow()
                    viewModel.addAction()
                    view.containerNotes.removeFocus()
                    view.containerCorrectiveActions.focusLast()
                    view.containerCorrectiveActions.addTextChangeListenersToAllRows()
                    view.showKeyboard()
                }

        // Mirrors the corrective-action button for notes, clearing focus from the actions list
        // instead.
        view.btnAddNote.clicks()
                .subscribe {
                    view.containerNotes.editingRow()
                    viewModel.addNote()
                    view.containerCorrectiveActions.removeFocus()
                    view.containerNotes.focusLast()
                    view.containerNotes.addTextChangeListenersToAllRows()
                    view.showKeyboard()
                }

        // Focus is cleared from both text lists before the picker opens, so neither list keeps an
        // active cursor behind it. Camera and gallery are both offered.
        view.btnAddPhoto.clicks()
                .subscribe {
                    view.containerNotes.removeFocus()
                    view.containerCorrectiveActions.removeFocus()
                    pickMultipleImage(allowCamera = true, allowGallery = true)
                }

        view.btnSubmitApproval.clicks()
                .subscribe {
                    view.containerNotes.removeFocus()
                    view.containerCorrectiveActions.removeFocus()

                    // Submission goes ahead only when isAnswerValid passes. Otherwise the error
                    // dialog shown here asks for a photo, note or corrective action, and nothing
                    // is submitted.
                    if (viewModel.isAnswerValid()) {
                        viewModel.submitForApproval()
                    } else {
                        showErrorDialog(
                        "Attention: You must add a photo, note " +
                                "or corrective action before submitting for approval.")
                    }
                    hideKeyboard()
                }

        view.btnSaveFinishLater.clicks()
                .subscribe {
                    view.containerNotes.removeFocus()
                    view.containerCorrectiveActions.removeFocus()
                    // Focus is cleared from both lists before saving, the same as before
                    // submitting.
                    viewModel.saveAndFinishLater()
                    hideKeyboard()
                }

        // Connectivity is observed on the io scheduler. A connected state is reported after 200
        // ms, while a lost connection is reported at once. view.post writes connected on the
        // view's UI thread, because the delayed value arrives on a background thread.
        ReactiveNetwork.observeNetworkConnectivity(activity)
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .flatMap { connectivity ->
                    val isConnected = connectivity.state == NetworkInfo.State.CONNECTED
                    val delay: Long = if (isConnected) 200 else 0
                    Observable.just(isConnected)
                            .delay(delay, TimeUnit.MILLISECONDS)
                }
                .subscribe(
                        { isConnected ->
                            view.post { connected.value = isConnected }
                        },
                        { onObserveNetworkSubscribeError(it) }
                )
    }

    /**
     * On API 23 and above, fine and coarse location are requested at runtime with request code 1
     * each time the controller attaches.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(
                    arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    1
            )
        }
    }

    /**
     * Builds a divider for the assignee list: full width, 1 pixel tall, with top and bottom
     * margins from 5.toDp, in matterhorn colour. A new instance is needed for every row because a
     * view can have only one parent.
     */
    fun getDividerView(view: View): View {
        val dividerView = View(applicationContext)
        val divParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        divParams.topMargin = 5.toDp(view.resources)
        divParams.bottomMargin = 5.toDp(view.resources)
        dividerView.layoutParams = divParams
        dividerView.setBackgroundColor(view.getColor(R.color.matterhorn))
        return dividerView
    }

    /**
     * Restarts the location service after any permission result, whatever the request code or
     * grant outcome.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        viewModel.restartLocationService()
    }

    override fun onSketchComplete(filename: String, name: String) {
    }

    override fun onSignatureComplete(filename: String, name: String) {
    }

    /**
     * The note at position is removed only from the OK callback. The dialog title uses the
     * configured display name for notes.
     */
    fun deleteNote(position: Int) {
        showDialog(
                "Remove ${viewModel.config.noteDisplay}?",
                "",
                "OK",
                {
                    viewModel.removeNote(position)
                },
                "Cancel"
        )
    }

    /**
     * Confirms before removing the corrective action at position, using the configured display
     * name for corrective actions.
     */
    fun deleteCorrectiveAction(position: Int) {
        showDialog(
                "Remove ${viewModel.config.correctiveActionDisplay}?",
                "",
                "OK",
                {
                    viewModel.removeAction(position)
                },
                "Cancel"
        )
    }

    /**
     * Confirms before viewModel.onImageRemoved is called. The position comes from the image strip,
     * which shows images sorted by uploadedAt.
     */
    fun deleteImage(position: Int) {
        showDialog(
                "Remove Image?",
                "",
                "OK",
                {
                    viewModel.onImageRemoved(position)
                },
                "Cancel"
        )
    }

    /**
     * Gallery picks are added without useCurrentLocation. Camera shots, handled next, are added
     * with useCurrentLocation = true.
     */
    override fun onImagePicked(filename: String) {
        viewModel.onImageAdded(filename)
    }

    override fun onCameraImagePicked(filename: String) {
        viewModel.onImageAdded(filename, useCurrentLocation = true)
    }

    /**
     * This multi-pick callback ignores isEnd, so each picked file is added as it arrives.
     */
    override fun onImagePicked(filename: String, isEnd: Boolean) {
        viewModel.onImageAdded(filename)
    }

    /**
     * Delegates back handling to the view model. Its return value tells Conductor whether the back
     * press was consumed.
     */
    override fun handleBack(): Boolean {
        return viewModel.onBackPressed()
    }

    //region Variables
    val connected = Variable(true)
    //endregion

    //region Listeners
    private fun onAnswerSubscribeError(error: Throwable) {
        // Each error handler logs the error under TAG and prints its stack trace. The stream that
        // failed ends, and its widgets stop updating.
        Log.e(TAG, "Error occurred during processing answers", error)
        error.printStackTrace()
    }

    private fun onQuestionSubscribeError(error: Throwable) {
        Log.e(TAG, "Error occurred during processing questions", error)
        error.printStackTrace()
    }

    private fun onCombineImageSubscribeError(error: Throwable) {
        Log.e(TAG, "Error occurred during processing combine images", error)
        error.printStackTrace()
    }

    private fun onCombineAnswerInternalUserSubscribeError(error: Throwable) {
        Log.e(TAG, "Error occurred during processing combine answer internal user", error)
        error.printStackTrace()
    }

    private fun onUnSynchronizedAnswerSubscribeError(error: Throwable) {
        Log.e(TAG, "Error occurred during processing unSynchronized answer", error)
        error.printStackTrace()
    }

    private fun onNoteSubscribeError(error: Throwable) {
        Log.e(TAG, "Error occurred during processing notes", error)
        error.printStackTrace()
    }

    private fun onActionSubscribeError(error: Throwable) {
        Log.e(TAG, "Error occurred during processing actions", error)
        error.printStackTrace()
    }

    private fun onAnswerStatusSubscribeError(error: Throwable) {
        Log.e(TAG, "Error occurred during processing answers statuses", error)
        error.printStackTrace()
    }

    private fun onObserveNetworkSubscribeError(error: Throwable) {
        Log.e(TAG, "Error occurred during processing network state", error)
        error.printStackTrace()
    }

    override fun onAssignToPicked(email: String) {

    }

    companion object {

        private const val TAG = "AssignedIssueController"
    }
    //endregion

}
