/*
 * Drives a weekly timesheet screen: it binds a list of day rows from the view model's day list and
 * mirrors the view model's observables (loading, supervisor, period, stage, totals, signature
 * block, buttons, state) onto the screen's views. Each day row offers start, meal start, meal
 * duration and end time pickers plus a nested list of activities. Picker results go to small
 * handler objects that receive the row binding, this controller and the adapter, after which the
 * row is redrawn with notifyItemChanged. Depending on whether the state is CREATE, either an
 * employee chooser or a supervisor chooser is wired to the shared user list and search query.
 * lastEditedDay is the one piece of UI state kept across row rebinds, and leaving the screen
 * triggers an autosave.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.bindView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.MediaPickingController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showAttentionDialogWithoutCancel
import com.elrilix.whitelabel.extensions.showCustomTimePickerDialog
import com.elrilix.whitelabel.model.ActivityToShow
import com.elrilix.whitelabel.model.Day
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.TimePickerData
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel
import com.elrilix.whitelabel.viewmodel.TimeSheetViewModel.Companion.TIMESHEET_STATE
import com.elrilix.whitelabel.viewmodel.timesheet.ActivityViewModel
import com.elrilix.whitelabel.widget.ClearableAutoEditText
import com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck
import com.github.gcacace.signaturepad.views.SignaturePad
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import rx.Observable

/**
 * Screen controller specialised to TimeSheetViewModel; the media-picking base supplies the file
 * helpers (createFileUri, cameraFileFilename) that the submit handler uses to store the signature
 * image.
 */
class TimeSheetController : MediaPickingController<TimeSheetViewModel> {
    override val layoutResId: Int
        get() = R.layout.controller_timesheet
    override val menuResId: Int
        get() = R.menu.support_home
    /**
     * Day whose details panel should be shown open; set when a row is expanded, cleared when it is
     * collapsed, and compared on every row bind so that a recycled holder opens only for this day.
     */
    internal var lastEditedDay: Day? = null

    /**
     * Both constructors just forward to the base, one rebuilding from a saved bundle and one
     * taking a ready view model.
     */
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: TimeSheetViewModel) : super(viewModel)

    /**
     * Autosaving on detach persists pending edits when the user leaves the screen without pressing
     * save; super runs first so the base detach logic is not skipped.
     */
    override fun onDetach(view: View) {
        super.onDetach(view)
        viewModel.autoSave()
    }

    /**
     * Wires the whole screen in a fixed order: the user chooser for the current state, the day
     * list adapter and its per-row binding, the view-model observers, and finally the click
     * listeners for supervisor editing, signature and the three action buttons.
     */
    override fun onBindView(view: View) {
        // Only CREATE shows the employee chooser; any other state shows the supervisor chooser.
        // Both variants feed userSearchQuery and install their adapter on the same
        // userChooserRecycleView, so exactly one runs per bind.
        if (viewModel.timesheetState.value == TIMESHEET_STATE.CREATE)
            onBindEmployeeChooserView(view)
        else
            onBindSupervisorChooserView(view)

        // The adapter only creates holders from row_timesheet_day; everything a row displays is
        // filled in by the viewBindingSubject subscription below.
        val adapter = RxRecyclerViewAdapter(
            viewModel.timeSheetDayList.asObservable(),
            bindToLifecycle(),
            { parent: ViewGroup ->
                DayViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_timesheet_day, parent, false)
                )
            }
        )
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }

        // Each emission carries a holder, its position and that day's data. All row content and
        // all click listeners are set here on every bind, so a recycled holder replaces the
        // listeners it had for its previous day.
        adapter.viewBindingSubject.asObservable()
            .bindToLifecycle(this)
            .subscribe { vbd ->

                vbd.viewHolder.itemView.setBackgroundColor(
                    getColor(
                        if (vbd.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground
                    )
                )
                // The day name is lowercased with Locale.ROOT and then capitalised, so a name such
                // as MONDAY is shown as Monday whatever the device locale.
                vbd.viewHolder.dayName.text =
                    vbd.data.day.name.lowercase(Locale.ROOT).capitalize()
                // A null total shows as an empty label rather than the text "null".
                vbd.viewHolder.totalHoursValue.text = vbd.data.totalHoursOfTheDay ?: ""
                // The green check wins over the red circle when both flags are set; when neither
                // is set, the drawable is cleared explicitly so a recycled row does not keep the
                // previous day's icon.
                if (vbd.data.greenCheck) {
                    vbd.viewHolder.totalHoursValue.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_check,
                        0,
                        0,
                        0
                    )
                } else if (vbd.data.redCircle) {
                    vbd.viewHolder.totalHoursValue.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_circle,
                        0,
                        0,
                        0
                    )
                } else {
                    vbd.viewHolder.totalHoursValue.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }

                // The picker opens at the current start time. The timezone to preselect is the
                // timezoneList entry whose value equals the day's timeZone, passed as a key/value
                // pair; when no entry matches, defaultTimeZone is used.
                vbd.viewHolder.startLayout.setOnClickListener {
                    showCustomTimePickerDialog(
                        TimeUtils.timeToTimePickerData(vbd.data.startTime),
                        { timePickerData ->
                            TimePickerHandler(vbd, this, adapter)(timePickerData)
                            // Rebinding this row after the handler runs refreshes the displayed
                            // times and recomputes which pickers are enabled.
                            adapter.notifyItemChanged(vbd.position)
                        },
                        {},
                        true,
                        viewModel.notePrompts.value,
                        viewModel.timezoneList,
                        viewModel.timezoneList.entries.firstOrNull { it.value == vbd.data.timeZone }
                            ?.let { Pair(it.key, it.value) }
                            ?: viewModel.defaultTimeZone
                    )
                }

                // The start time is hidden when the status is "n", even if a start time exists.
                // Because the edit gating further down reads this label's text, such a day also
                // keeps its meal and end pickers disabled.
                if (vbd.data.startTime != null && vbd.data.status != "n") {
                    vbd.viewHolder.startValue.text = TimeUtils.formatTime(vbd.data.startTime)
                } else {
                    vbd.viewHolder.startValue.text = ""
                }

                if (vbd.data.mealStartTime != null) {
                    vbd.viewHolder.mealStartValue.text =
                        TimeUtils.formatTime(vbd.data.mealStartTime)
                } else {
                    vbd.viewHolder.mealStartValue.text = ""
                }
                vbd.viewHolder.mealStartLayout.setOnClickListener {
                    showCustomTimePickerDialog(
                        TimeUtils.timeToTimePickerData(vbd.data.mealStartTime),
                        { timePickerData ->
                            MealStartTimeSelected(vbd, this, adapter)(timePickerData)
                            adapter.notifyItemChanged(vbd.position)
                        },
                        {},
                        true,
                        viewModel.notePrompts.value,
                        viewModel.timezoneList,
                        viewModel.timezoneList.entries.firstOrNull { it.value == vbd.data.timeZone }
                            ?.let { Pair(it.key, it.value) }
                            ?: viewModel.defaultTimeZone
                    )
                }

                // The duration comes from the meal start, meal end and end time; its first and
                // second components feed both the label text and the first two fields of the
                // duration picker.
                val mealDuration = TimeUtils.calculateMealDuration(
                    vbd.data.mealStartTime,
                    vbd.data.mealEndTime,
                    vbd.data.endTime
                )
                vbd.viewHolder.mealDurationValue.text =
                    TimeUtils.hoursMinutesToString(mealDuration)

                // The duration picker opens only once a meal start exists; it takes no timezone
                // arguments, and its initial fields are the integer parts of the computed
                // duration, so a first component of 1.0 becomes "1".
                vbd.viewHolder.mealDurationLayout.setOnClickListener {
                    if (vbd.data.mealStartTime != null) {
                        showCustomTimePickerDialog(
                            TimePickerData(
                                mealDuration.first.toInt().toString(),
                                mealDuration.second.toInt().toString(),
                                null,
                                null
                            ),
                            { timePickerData ->
                                MealDurationSelected(vbd, this, adapter)(timePickerData)
                                adapter.notifyItemChanged(vbd.position)
                            },
                            {},
                            false,
                            viewModel.notePrompts.value
                        )
                    }
                }

                if (vbd.data.endTime != null) {
                    vbd.viewHolder.endValue.text = TimeUtils.formatTime(vbd.data.endTime)
                } else {
                    vbd.viewHolder.endValue.text = ""
                }

                // Same flow as the start picker: the day's end time as the initial value, the
                // timezone preselected from the day, and a row rebind after the handler.
                vbd.viewHolder.endLayout.setOnClickListener {
                    showCustomTimePickerDialog(
                        TimeUtils.timeToTimePickerData(vbd.data.endTime),
                        { timePickerData ->
                            EndTimeSelected(vbd, this, adapter)(timePickerData)
                            adapter.notifyItemChanged(vbd.position)
                        },
                        {},
                        true,
                        viewModel.notePrompts.value,
                        viewModel.timezoneList,
                        viewModel.timezoneList.entries.firstOrNull { it.value == vbd.data.timeZone }
                            ?.let { Pair(it.key, it.value) }
                            ?: viewModel.defaultTimeZone
                    )
                }

                // Opens the activity dialog overlay for a new activity: content stops being
                // focusable while the overlay shows, and the dialog receives an ActivityToShow
                // holding only this day's timecard plus the cost code ids already on the day.
                // Activities without a cost code or id are dropped from that list, and a day with
                // null activities gives an empty list.
                vbd.viewHolder.addActivity.setOnClickListener {
                    view.findViewById<ActivityView>(R.id.dialog_activity).visibility = View.VISIBLE
                    view.findViewById<LinearLayout>(R.id.content).isFocusable = false
                    view.findViewById<ActivityView>(R.id.dialog_activity).setData(
                        ActivityViewModel(
                            viewModel,
                            ActivityToShow(null, null, vbd.data.timecard, null),
                            vbd.data.activities?.map { it.costcode?.id }?.filterNotNull() ?: listOf()
                        ),
                        this,
                        ActivityResultListener(vbd, this, adapter, view)
                    )
                }
                // The nested adapter is replaced when activities is non-null and cleared when it
                // is null, so a recycled row never keeps another day's activities.
                if (vbd.data.activities == null) vbd.viewHolder.activities.adapter = null
                // A new nested adapter is built on every bind and wraps this day's own activity
                // list, so edits made through it change the list held by the day data.
                vbd.data.activities?.let { activities ->
                    vbd.viewHolder.activities.apply {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(activity)
                        this.adapter =
                            ActivitiesAdapter(
                                activities,
                                this@TimeSheetController,
                                viewModel,
                                view,
                                vbd.data
                            )
                    }
                }
                // Tapping the header toggles only this row. Expanding a row does not collapse
                // another open row at once; the other row closes on its next rebind, because only
                // lastEditedDay matches then.
                vbd.viewHolder.item.setOnClickListener {
                    if (vbd.viewHolder.details.visibility == View.VISIBLE) {
                        lastEditedDay = null
                        vbd.viewHolder.details.visibility = View.GONE
                        vbd.viewHolder.itemArrowDown.setImageResource(R.drawable.ic_keyboard_arrow_down)
                    } else {
                        lastEditedDay = vbd.data.day
                        vbd.viewHolder.details.visibility = View.VISIBLE
                        vbd.viewHolder.itemArrowDown.setImageResource(R.drawable.ic_keyboard_arrow_up)
                    }
                }

                // Restores the expansion state from lastEditedDay, which is needed because holders
                // are reused for different days while scrolling.
                if (lastEditedDay == vbd.data.day) {
                    vbd.viewHolder.details.visibility = View.VISIBLE
                    vbd.viewHolder.itemArrowDown.setImageResource(R.drawable.ic_keyboard_arrow_up)
                } else {
                    vbd.viewHolder.details.visibility = View.GONE
                    vbd.viewHolder.itemArrowDown.setImageResource(R.drawable.ic_keyboard_arrow_down)
                }

                // Read-only branch for any state other than EDIT or CREATE: all four pickers are
                // disabled and their edit icons hidden, while adding an activity stays visible
                // only in VIEW for an admin or supervisor.
                if (viewModel.timesheetState.value != TIMESHEET_STATE.EDIT && viewModel.timesheetState.value != TIMESHEET_STATE.CREATE) {
                    vbd.viewHolder.startValueEditIcon.visibility = View.INVISIBLE
                    vbd.viewHolder.addActivity.visibility =
                        if (viewModel.timesheetState.value == TIMESHEET_STATE.VIEW && viewModel.accountManager.isAdminOrSupervisor())
                            View.VISIBLE
                        else
                            View.INVISIBLE
                    vbd.viewHolder.startLayout.isEnabled = false

                    vbd.viewHolder.mealStartEditIcon.visibility = View.INVISIBLE
                    vbd.viewHolder.mealStartLayout.isEnabled = false

                    vbd.viewHolder.mealDurationValueEditIcon.visibility = View.INVISIBLE
                    vbd.viewHolder.mealDurationLayout.isEnabled = false

                    vbd.viewHolder.endValueEditIcon.visibility = View.INVISIBLE
                    vbd.viewHolder.endLayout.isEnabled = false
                } else {
                    // Editable branch: start is always editable; meal start and end unlock only
                    // once the start label has text, and meal duration only once the meal start
                    // label also has text. For example, a start of 08:00 with no meal start
                    // enables meal start and end but leaves duration disabled.
                    vbd.viewHolder.startValueEditIcon.visibility = View.VISIBLE
                    vbd.viewHolder.addActivity.visibility = View.VISIBLE
                    vbd.viewHolder.startLayout.isEnabled = true

                    if (vbd.viewHolder.startValue.text.isNotEmpty()) {
                        vbd.viewHolder.mealStartEditIcon.visibility = View.VISIBLE
                        vbd.viewHolder.mealStartLayout.isEnabled = true

                        if (vbd.viewHolder.mealStartValue.text.isNotEmpty()) {
                            vbd.viewHolder.mealDurationValueEditIcon.visibility = View.VISIBLE
                            vbd.viewHolder.mealDurationLayout.isEnabled = true
                        } else {
                            vbd.viewHolder.mealDurationValueEditIcon.visibility = View.INVISIBLE
                            vbd.viewHolder.mealDurationLayout.isEnabled = false
                        }
                        vbd.viewHolder.endValueEditIcon.visibility = View.VISIBLE
                        vbd.viewHolder.endLayout.isEnabled = true
                    } else {
                        vbd.viewHolder.mealStartEditIcon.visibility = View.INVISIBLE
                        vbd.viewHolder.mealStartLayout.isEnabled = false
                        vbd.viewHolder.mealDurationValueEditIcon.visibility = View.INVISIBLE
                        vbd.viewHolder.mealDurationLayout.isEnabled = false
                        vbd.viewHolder.endValueEditIcon.visibility = View.INVISIBLE
                        vbd.viewHolder.endLayout.isEnabled = false
                    }
                }
            }

        // The following observers each copy one view-model value onto one view. onBackpressureDrop
        // discards emissions the subscriber cannot take yet, so only values that get through reach
        // the view.
        viewModel.loading.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { loading ->
                view.findViewById<View>(R.id.progressBar).visibility =
                    if (loading) View.VISIBLE else View.GONE
            }

        viewModel.supervisorName.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { supervisorName ->
                view.findViewById<TextView>(R.id.supervisorName).text = supervisorName
            }

        viewModel.period.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { period ->
                view.findViewById<TextView>(R.id.period).text = period
            }

        viewModel.stage.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { stage ->
                view.findViewById<TextView>(R.id.stage).text = stage
            }

        viewModel.showTotalHoursLayout.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { show ->
                view.findViewById<View>(R.id.totalHoursLayout).visibility =
                    if (show) View.VISIBLE else View.GONE
            }

        viewModel.totalWeeklyHoursValue.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { totalWeeklyHours ->
                view.findViewById<TextView>(R.id.totalWeeklyHoursValue).text = totalWeeklyHours
            }

        viewModel.showSignatureBlock.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { show ->
                view.findViewById<View>(R.id.signatureBlock).visibility =
                    if (show) View.VISIBLE else View.GONE
            }

        // Signature image emissions are handed to SignatureImageBinder, which receives the root
        // view.
        viewModel.signatureImage.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe(SignatureImageBinder(view))

        viewModel.showSubmitButton.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { show ->
                view.findViewById<Button>(R.id.submit).visibility =
                    if (show) View.VISIBLE else View.GONE
            }

        viewModel.showApproveButton.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { show ->
                view.findViewById<Button>(R.id.approve).visibility =
                    if (show) View.VISIBLE else View.GONE
            }

        viewModel.showSaveButton.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { show ->
                view.findViewById<Button>(R.id.saveTimeSheetBtn).visibility =
                    if (show) View.VISIBLE else View.GONE
            }

        // A true value pops this screen through the router; false is ignored.
        viewModel.submitted.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { submitted -> if (submitted) router.handleBack() }

        viewModel.textHint.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { textHint ->
                view.findViewById<TextView>(R.id.signatureHint).text = textHint
            }

        // The supervisor edit pencil is shown only while editing or creating; INVISIBLE rather
        // than GONE keeps its space in the layout.
        viewModel.timesheetState.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { state ->
                view.findViewById<ImageView>(R.id.supervisorEditIcon).visibility =
                    if (state == TIMESHEET_STATE.EDIT || state == TIMESHEET_STATE.CREATE)
                        View.VISIBLE
                    else
                        View.INVISIBLE
            }

        // Swaps the read-only supervisor block for the chooser block; the pencil on the chooser
        // swaps back and also hides the user result list.
        view.findViewById<ImageView>(R.id.supervisorEditIcon).setOnClickListener {
            view.findViewById<ConstraintLayout>(R.id.supervisorLayout).visibility = View.GONE
            view.findViewById<ConstraintLayout>(R.id.supervisorChooserLayout).visibility =
                View.VISIBLE
        }

        view.findViewById<ImageView>(R.id.supervisorChooserEditIcon).setOnClickListener {
            view.findViewById<ConstraintLayout>(R.id.supervisorLayout).visibility = View.VISIBLE
            view.findViewById<ConstraintLayout>(R.id.supervisorChooserLayout).visibility =
                View.GONE
            view.findViewById<RecyclerView>(R.id.userChooserRecycleView).visibility =
                View.GONE
        }

        // viewModel.signed tracks whether the pad holds a completed signature: starting a stroke
        // resets it and hides the hint, and finishing enables and colours submit. Clearing only
        // resets the flag; submit is greyed out and disabled again only by the signature remove
        // button.
        view.findViewById<SignaturePadWithKeyboardCheck>(R.id.signaturePad)
            .setOnSignedListener(object : SignaturePad.OnSignedListener {
                override fun onStartSigning() {
                    viewModel.signed = false
                    view.findViewById<TextView>(R.id.signatureHint).visibility = View.GONE
                }

                override fun onSigned() {
                    viewModel.signed = true
                    view.findViewById<Button>(R.id.submit)
                        .setBackgroundColor(getColor(R.color.colorAccent))
                    view.findViewById<Button>(R.id.submit).isEnabled = true
                }

                override fun onClear() {
                    viewModel.signed = false
                }
            })

        // Clears the pad, shows the hint again and puts submit back into its disabled grey look.
        view.findViewById<ImageView>(R.id.signatureRemove).setOnClickListener {
            view.findViewById<SignaturePadWithKeyboardCheck>(R.id.signaturePad).clear()
            view.findViewById<TextView>(R.id.signatureHint).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.submit)
                .setBackgroundColor(getColor(R.color.timesheet_border))
            view.findViewById<Button>(R.id.submit).isEnabled = false
        }

        // Submit needs a network connection, otherwise an attention dialog is shown. With a
        // non-null createFileUri result, the pad bitmap is written as a JPEG at quality 70 to the
        // file at cameraFileFilename. A false result from compress, an IOException or a
        // RuntimeException leaves the handler without submitting; only a completed write passes
        // the absolute path to viewModel.submit.
        view.findViewById<Button>(R.id.submit).setOnClickListener {

            if (viewModel.hasInternetConnection()) {
                createFileUri()?.let {
                    val file = File(cameraFileFilename)
                    try {
                        val out = FileOutputStream(file)
                        val written = view.findViewById<SignaturePadWithKeyboardCheck>(R.id.signaturePad).signatureBitmap.compress(
                            Bitmap.CompressFormat.JPEG, 70,
                            out
                        )
                        out.flush()
                        out.close()
                        if (!written) return@let
                    } catch (e: IOException) {
                        return@let
                    } catch (e: RuntimeException) {
                        return@let
                    }
                    viewModel.submit(file.absolutePath)
                }
            } else {
                showAttentionDialogWithoutCancel(
                    R.string.network_error_timesheet,
                    null
                )
            }
        }

        view.findViewById<Button>(R.id.approve).setOnClickListener {
            viewModel.approve()
        }

        view.findViewById<Button>(R.id.saveTimeSheetBtn).setOnClickListener {
            viewModel.save()
        }
    }

    /**
     * Employee chooser: typed text drives userSearchQuery, tapping the chooser opens the shared
     * result list, the chosen user fills the text field (empty for null), and picking a row
     * updates the employee and hides the list again.
     */
    private fun onBindEmployeeChooserView(view: View) {

        view.findViewById<ConstraintLayout>(R.id.employeeMainLayout)
            .apply { visibility = View.VISIBLE }

        RxTextView.textChanges(view.findViewById<ClearableAutoEditText>(R.id.employeeChooserEditText))
            .map { it.toString() }
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .bindTo(viewModel.userSearchQuery)

        RxView.clicks(view.findViewById<RelativeLayout>(R.id.employeeChooser)).map(VoidToUnit)
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe {
                view.findViewById<RecyclerView>(R.id.userChooserRecycleView).visibility = View.VISIBLE
            }

        viewModel.choosedUser.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { user ->
                view.findViewById<ClearableAutoEditText>(R.id.employeeChooserEditText)
                    .setText(user?.let { viewModel.userObjectToNameSurname(it) } ?: "")
            }

        // The adapter renders viewModel.userList, so the results follow whatever the view model
        // emits for the current search query.
        employeeDataAdapter = UsersRxDiffRecyclerViewAdapter(
            viewModel.userList.asObservable(),
            bindToLifecycle(),
            ::getUserViewHolder
        )

        employeeDataAdapter!!.viewBindingSubject.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { vbd ->
                val color =
                    if (vbd.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground
                vbd.viewHolder.itemView.setBackgroundColor(getColor(color))
                bindEmployeeViewHolder(
                    vbd.viewHolder,
                    vbd.data,
                    object : ClickListener {
                        override fun onClick() {
                            view.findViewById<RecyclerView>(R.id.userChooserRecycleView).visibility = View.GONE
                        }
                    }
                )
            }
        view.findViewById<RecyclerView>(R.id.userChooserRecycleView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = employeeDataAdapter
        }
    }

    /**
     * Shows the user's display name and, on a tap on the row, sets that user as the employee
     * before running the callback that hides the list.
     */
    private fun bindEmployeeViewHolder(
        viewHolder: TimeSheetController.UserViewHolder,
        data: InternalUser,
        clickListener: ClickListener
            ) {
        viewHolder.userName.text = viewModel.userObjectToNameSurname(data)

        RxView.clicks(viewHolder.rootView).map(VoidToUnit)
            .subscribe {
                viewModel.updateEmployee(data)
                clickListener.onClick()
            }
    }

    /**
     * Supervisor chooser, built the same way as the employee chooser but with its own layout and
     * edit text, and with row taps updating the supervisor.
     */
    private fun onBindSupervisorChooserView(view: View) {

        view.findViewById<ConstraintLayout>(R.id.supervisorMainLayout)
            .apply { visibility = View.VISIBLE }

        RxTextView.textChanges(view.findViewById<ClearableAutoEditText>(R.id.supervisorChooserEditText))
            .map { it.toString() }
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .bindTo(viewModel.userSearchQuery)

        RxView.clicks(view.findViewById<RelativeLayout>(R.id.supervisorChooser)).map(VoidToUnit)
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe {
                view.findViewById<RecyclerView>(R.id.userChooserRecycleView).visibility = View.VISIBLE
            }

        // Keeps the supervisor text field in step with the chosen user; a null user clears the
        // field.
        viewModel.choosedUser.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { user ->
                view.findViewById<ClearableAutoEditText>(R.id.supervisorChooserEditText)
                    .setText(user?.let { viewModel.userObjectToNameSurname(it) } ?: "")
            }

        supervisorDataAdapter = UsersRxDiffRecyclerViewAdapter(
            viewModel.userList.asObservable(),
            bindToLifecycle(),
            ::getUserViewHolder
        )

        supervisorDataAdapter!!.viewBindingSubject.asObservable()
            .bindToLifecycle(this)
            .onBackpressureDrop()
            .subscribe { vbd ->
                val color =
                    if (vbd.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground
                vbd.viewHolder.itemView.setBackgroundColor(getColor(color))
                bindSupervisorsViewHolder(
                    vbd.viewHolder,
                    vbd.data,
                    object : ClickListener {
                        override fun onClick() {
                            view.findViewById<RecyclerView>(R.id.userChooserRecycleView).visibility = View.GONE
                        }
                    }
                )
            }
        view.findViewById<RecyclerView>(R.id.userChooserRecycleView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = supervisorDataAdapter
        }
    }

    /**
     * Shows the user's display name and, on a tap on the row, sets that user as the supervisor
     * before running the callback that hides the list.
     */
    private fun bindSupervisorsViewHolder(
        viewHolder: TimeSheetController.UserViewHolder,
        data: InternalUser,
        clickListener: ClickListener
    ) {
        viewHolder.userName.text = viewModel.userObjectToNameSurname(data)

        RxView.clicks(viewHolder.rootView).map(VoidToUnit)
            .subscribe {
                viewModel.updateSupervisor(data)
                clickListener.onClick()
            }
    }

    /**
     * Single callback that runs after a user row has been picked; both choosers use it to hide the
     * result list.
     */
    interface ClickListener {
        fun onClick()
    }

    /**
     * Looks up every row view once when the holder is created; the casts mean a row layout lacking
     * one of these ids, or using another view type for it, throws at that point rather than during
     * binding.
     */
    class DayViewHolder(view: View) : RxViewHolder(view) {
        val item: LinearLayout = view.findViewById<View>(R.id.item) as LinearLayout
        val itemArrowDown: ImageView = view.findViewById<View>(R.id.itemArrowDown) as ImageView
        val dayName: TextView = view.findViewById<View>(R.id.dayName) as TextView
        val totalHoursValue: TextView = view.findViewById<View>(R.id.totalHoursValue) as TextView

        val startLayout: LinearLayout = view.findViewById<View>(R.id.startLayout) as LinearLayout
        val startValue: TextView = view.findViewById<View>(R.id.startValue) as TextView
        val startValueEditIcon: ImageView = view.findViewById<View>(R.id.startValueEditIcon) as ImageView

        val mealStartLayout: LinearLayout = view.findViewById<View>(R.id.mealStartLayout) as LinearLayout
        val mealStartValue: TextView = view.findViewById<View>(R.id.mealStartValue) as TextView
        /**
         * The meal start edit icon is looked up under the id mealStartValueEditIcon.
         */
        val mealStartEditIcon: ImageView = view.findViewById<View>(R.id.mealStartValueEditIcon) as ImageView

        val mealDurationLayout: LinearLayout = view.findViewById<View>(R.id.mealDurationLayout) as LinearLayout
        val mealDurationValueEditIcon: ImageView = view.findViewById<View>(R.id.mealDurationValueEditIcon) as ImageView
        val mealDurationValue: TextView = view.findViewById<View>(R.id.mealDurationValue) as TextView

        val endLayout: LinearLayout = view.findViewById<View>(R.id.endLayout) as LinearLayout
        val endValue: TextView = view.findViewById<View>(R.id.endValue) as TextView
        val endValueEditIcon: ImageView = view.findViewById<View>(R.id.endValueEditIcon) as ImageView

        val details: ConstraintLayout = view.findViewById<View>(R.id.details) as ConstraintLayout
        val addActivity: ImageView = view.findViewById<View>(R.id.addActivityIcon) as ImageView
        val activities: RecyclerView = view.findViewById<View>(R.id.activities) as RecyclerView
    }

    /**
     * Plain adapter over one day's activity list. It keeps the controller, view model, root view
     * and day so that a tap can open the shared activity dialog for editing.
     */
    class ActivitiesAdapter constructor(
        val activities: MutableList<ActivityToShow>,
        val rootController: TimeSheetController,
        private val rootViewModel: TimeSheetViewModel,
        val parentView: View,
        val day: TimeSheetViewModel.TimeSheetDay
    ) : RecyclerView.Adapter<ActivityViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder {
            return ActivityViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_timesheet_activity, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {

            // Uses the same even/odd striping as the day rows, with positions counted within this
            // day's list.
            holder.itemView.setBackgroundColor(
                holder.itemView.getColor(
                    if (position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground
                )
            )

            // Two lines of HTML: the bold cost code code followed by its name, then the bold
            // project number followed by its name; any missing part becomes an empty string.
            holder.activityName.text = Html.fromHtml(
                "<font><b>${activities[position].costcode?.costcodeCode ?: ""}</b></font> ${activities[position].costcode?.name ?: ""}\n" +
                        "<font><b>${activities[position].costcode?.project?.number ?: ""}</b></font> ${activities[position].costcode?.project?.name ?: ""}"
            )

            // The activity duration is turned into an hours-and-minutes label by TimeUtils.
            holder.activityHoursValue.text =
                TimeUtils.convertFloatToHoursAndMinutes(activities[position].duration)

            // Tapping opens the activity dialog in CREATE or EDIT, or in VIEW for an admin or
            // supervisor; in any other case the tap does nothing. The dialog receives the existing
            // activity, the day's cost code ids, and a result listener built with this adapter and
            // the position captured at bind time.
            holder.itemView.setOnClickListener {
                if (rootViewModel.timesheetState.value == TIMESHEET_STATE.CREATE
                    || rootViewModel.timesheetState.value == TIMESHEET_STATE.EDIT
                    || (rootViewModel.timesheetState.value == TIMESHEET_STATE.VIEW && rootViewModel.accountManager.isAdminOrSupervisor())
                ) {
                    parentView.findViewById<ActivityView>(R.id.dialog_activity).visibility =
                        View.VISIBLE
                    parentView.findViewById<LinearLayout>(R.id.content).isFocusable = false
                    parentView.findViewById<ActivityView>(R.id.dialog_activity).setData(
                        ActivityViewModel(
                            rootViewModel,
                            activities[position],
                            day.activities?.map { it.costcode?.id }?.filterNotNull() ?: listOf()
                        ),
                        rootController,
                        ActivitiesAdapterResultListener(this, position)
                    )
                }
            }
        }

        /**
         * The count follows the live activity list, so rows added or removed through the dialog
         * appear after the next notify.
         */
        override fun getItemCount(): Int = activities.size
    }

    /**
     * Holder for one activity row: the formatted cost code and project text, plus the hours label.
     */
    class ActivityViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val activityName: TextView = view.findViewById<View>(R.id.activityName) as TextView
        val activityHoursValue: TextView =
            view.findViewById<View>(R.id.activityHoursValue) as TextView

    }

    /**
     * Narrows the generic Rx adapter to user rows; both choosers use this type for their adapter
     * fields.
     */
    inner class UsersRxDiffRecyclerViewAdapter(
        data: Observable<List<InternalUser>>,
        lifecycleTransformer: Observable.Transformer<List<InternalUser>, List<InternalUser>>,
        viewHolderFactory: (ViewGroup) -> UserViewHolder
    ) : RxRecyclerViewAdapter<UserViewHolder, InternalUser>(
        data,
        lifecycleTransformer,
        viewHolderFactory
    )

    /**
     * Views are resolved through bindView delegates on first access instead of in the constructor.
     */
    class UserViewHolder(view: View) : RxViewHolder(view) {
        val rootView: View by bindView(R.id.row_user_root)
        val userName: TextView by bindView(R.id.user_tv)
    }

    /**
     * Shared holder factory that both chooser adapters take as a method reference; it inflates
     * row_user without attaching it to the parent.
     */
    private fun getUserViewHolder(parent: ViewGroup): UserViewHolder {
        val inflatedLayout =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_user, parent, false)

        return UserViewHolder(inflatedLayout)
    }

    /**
     * Holds whichever chooser adapter was built; a single bind sets only one of the two, depending
     * on the state.
     */
    private var supervisorDataAdapter: UsersRxDiffRecyclerViewAdapter? = null
    private var employeeDataAdapter: UsersRxDiffRecyclerViewAdapter? = null
}
