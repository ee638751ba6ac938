/*
 * Drives a time-and-material ticket form: the user picks a project from two searchable dropdowns
 * (by number or by name), sets a date, client PO, description and a completion flag, adds
 * regular-hour, overtime-hour and material rows, applies a markup, and signs. Each input is pushed
 * into the TMTicketsViewModel, and the controller subscribes back to that view model's lists and
 * totals to redraw rows and sums, so all form state lives in those observables. onBindView wires
 * everything once per bound view, and the chooser helpers switch each project field between a
 * read-only label and an editable search list. Saving first writes the signature to a JPEG file
 * and then calls saveTM; a true saved value replaces this screen with TMTicketsDoneController.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.bindView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.MediaPickingController
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showAttentionDialogWithoutCancel
import com.elrilix.whitelabel.extensions.showCancelDialog
import com.elrilix.whitelabel.extensions.showCustomAddHoursOrMaterialDialog
import com.elrilix.whitelabel.extensions.showCustomAddMarkupDialog
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.TimeAndMaterialForTicketData
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.viewmodel.TMTicketsDoneViewModel
import com.elrilix.whitelabel.viewmodel.TMTicketsViewModel
import com.github.gcacace.signaturepad.views.SignaturePad
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import kotlinx.android.synthetic.main.controller_tm_tickets.view.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.DecimalFormat
import java.util.Calendar
import rx.Observable

/**
 * Screen controller for one ticket; the view model is passed directly or restored through the
 * Bundle constructor, and the media-picking base class supplies createFileUri and
 * cameraFileFilename used on save.
 */
class TMTicketsController : MediaPickingController<TMTicketsViewModel> {

    override val layoutResId = R.layout.controller_tm_tickets
    override val menuResId = R.menu.support_home

    constructor(args: Bundle) : super(args)

    constructor(viewModel: TMTicketsViewModel) : super(viewModel)

    /**
     * Created in the chooser bind methods; kept as fields so the project-number and project-name
     * dropdowns each own one adapter.
     */
    private var projectIdAdapter: ProjectRxDiffRecyclerViewAdapter? = null
    private var projectNameAdapter: ProjectRxDiffRecyclerViewAdapter? = null

    /**
     * Money format with exactly two decimals, e.g. 12.5 becomes "12.50" and 720 becomes "720.00";
     * every dollar amount on the screen goes through it.
     */
    var formatForNumbers: DecimalFormat = DecimalFormat("0.00")
    /**
     * Quantity format that drops trailing zeros, e.g. 2.0 shows as "2", 1.5 as "1.5" and 1.256 as
     * "1.26".
     */
    private var formatForNumbers2: DecimalFormat = DecimalFormat("0.##")

    /**
     * Wires the whole form; the order matters only where noted, since every subscription is made
     * once per view and most are tied to the controller lifecycle.
     */
    override fun onBindView(view: View) {
        onBindMainItems(view)

        // Each selected project, whether from the number list or the name list, is handed to
        // ProjectSelectionHandler and then fills the three header labels; a null project formats
        // its fields as null.
        viewModel.project.asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe { project ->
                    ProjectSelectionHandler(view, this)(project)
                    view.projectNameTv.text = resources!!.getString(R.string.project_name_value, project?.name)
                    view.projectIdTv.text = resources!!.getString(R.string.project_id_value, project?.number)
                    view.projectAddressTv.text = resources!!.getString(R.string.project_address_value, project?.address)
                }

        // Placeholder label shown before any project is chosen; the same display name is used for
        // the name and address labels below.
        view.projectIdTv.text = resources!!.getString(R.string.project_id_value, viewModel.projectConfigDisplayName)

        // Tapping the project number label opens its search dropdown.
        view.projectIdTv.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    shoProjectIdChooseMenu(view)
                }

        onBindProjectIdChooserView(view)

        view.projectNameTv.text = resources!!.getString(R.string.project_name_value, viewModel.projectConfigDisplayName)

        view.projectNameTv.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    showProjectNameChooseMenu(view)
                }

        onBindProjectNameChooserView(view)

        view.projectAddressTv.text = resources!!.getString(R.string.project_address_value, viewModel.projectConfigDisplayName)

        // One Calendar instance is shared by the initial value and the picker callback, so
        // reopening the picker starts at the last chosen day; today is written to projectInfoDate
        // up front so the view model always has a date.
        val calendar = Calendar.getInstance()
        view.dateEt.setText(DateOnlyDate.formatDateWithDay(calendar.timeInMillis))
        viewModel.projectInfoDate.value = calendar.time

        view.dateTv.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    // The picker needs an Activity context; if the controller is detached there is
                    // none and the tap does nothing.
                    activity?.let { activity ->
                        DatePickerDialog(activity, { _, year, month, dayOfMonth ->
                            calendar.set(year, month, dayOfMonth)
                            view.dateEt.setText(DateOnlyDate.formatDateWithDay(calendar.timeInMillis))
                            viewModel.projectInfoDate.value = calendar.time
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
                    }
                }

        // Tapping the section label moves focus into the matching input.
        view.clientPOTv.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    view.clientPOEt.requestFocus()
                }

        // Every edit, as a String, is passed through bindTo to viewModel.clientPO;
        // onBackpressureDrop keeps fast typing from overflowing the stream.
        view.clientPOEt.textChanges()
                .map { it.toString() }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.clientPO)

        view.descriptionEt.textChanges()
                .map { it.toString() }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.description)

        // The two checkboxes behave as a radio pair: a click always checks the tapped box and
        // unchecks the other, so tapping an already checked box does not clear it. isWorkCompleted
        // mirrors the yes box.
        view.yesCb.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    view.yesCb.isChecked = true
                    view.noCb.isChecked = false
                    viewModel.isWorkCompleted.value = view.yesCb.isChecked
                }

        view.noCb.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    view.noCb.isChecked = true
                    view.yesCb.isChecked = false
                    viewModel.isWorkCompleted.value = view.yesCb.isChecked
                }

        //regular hours
        val regularHoursAdapter = RxRecyclerViewAdapter(
                data = viewModel.regularHoursList.asObservable(),
                lifecycleTransformer = bindToLifecycle(),
                viewHolderFactory = { parent -> HoursViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_tm_hours, parent, false)) })
        // The regular-hours list is fed by viewModel.regularHoursList; rows are drawn in the
        // binding subscription below.
        view.regularHoursRecyclerView.setHasFixedSize(true)
        view.regularHoursRecyclerView.layoutManager = LinearLayoutManager(activity)
        view.regularHoursRecyclerView.adapter = regularHoursAdapter
        regularHoursAdapter
                .viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { bindingData ->
                    val viewHolder = bindingData.viewHolder
                    val data = bindingData.data
                    // Alternating row colours: even positions (0, 2, ...) use the primary
                    // background, odd ones the secondary.
                    viewHolder.itemView.setBackgroundColor(getColor(if (bindingData.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
                    viewHolder.nameValue.text = data.labor
                    viewHolder.numberValue.text = formatForNumbers2.format(data.number)
                    viewHolder.hoursValue.text = formatForNumbers2.format(data.hours)
                    viewHolder.rateValue.text = "$${formatForNumbers.format(data.rate)}"
                    data.hours?.let {
                        // Row total is number × hours × rate, e.g. 2 workers × 8 hours × 45 = 720,
                        // shown as "$720.00"; it is set only when hours is present.
                        viewHolder.totalValue.text = "$${formatForNumbers.format((data.number * (data.hours!! * data.rate)))}"
                    }
                }
        // Recomputes the section sum on every list change and writes it to totalRegularHours. Rows
        // without hours add nothing, e.g. rows (2, 8h, 45) and (1, no hours, 60) total 720.
        viewModel.regularHoursList.asObservable()
                .subscribe { list ->
                    var total = 0F
                    list.forEach { data ->
                        data.hours?.let {
                            total += (data.number * (data.hours!! * data.rate))
                        }
                    }
                    viewModel.totalRegularHours.value = total
                    view.regularHoursValueTv.text = "$${formatForNumbers.format(total)}"
                }

        view.addRegularHours.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    // The dialog's result is appended to a new list built from the current one (an
                    // empty list if the value is null), so the list observable emits and both the
                    // rows and the sum refresh.
                    showCustomAddHoursOrMaterialDialog(
                            { data: TimeAndMaterialForTicketData -> viewModel.regularHoursList.value = viewModel.regularHoursList.value.orEmpty() + data },
                            {},
                            resources!!.getString(R.string.regular_hours),
                            false
                    )
                }

        //overtime hours
        val overtimeHoursAdapter = RxRecyclerViewAdapter(
                data = viewModel.overtimeHoursList.asObservable(),
                lifecycleTransformer = bindToLifecycle(),
                viewHolderFactory = { parent -> HoursViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_tm_hours, parent, false)) })
        // Overtime rows mirror the regular-hours section exactly, using the same row layout and
        // formula, but read and write the overtime list and totalOvertimeHours.
        view.overtimeHoursRecyclerView.setHasFixedSize(true)
        view.overtimeHoursRecyclerView.layoutManager = LinearLayoutManager(activity)
        view.overtimeHoursRecyclerView.adapter = overtimeHoursAdapter
        overtimeHoursAdapter
                .viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { bindingData ->
                    val viewHolder = bindingData.viewHolder
                    val data = bindingData.data
                    viewHolder.itemView.setBackgroundColor(getColor(if (bindingData.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
                    viewHolder.nameValue.text = data.labor
                    viewHolder.numberValue.text = formatForNumbers2.format(data.number)
                    viewHolder.hoursValue.text = formatForNumbers2.format(data.hours)
                    viewHolder.rateValue.text = "$${formatForNumbers.format(data.rate)}"
                    data.hours?.let {
                        viewHolder.totalValue.text = "$${formatForNumbers.format((data.number * (data.hours!! * data.rate)))}"
                    }
                }
        viewModel.overtimeHoursList.asObservable()
                .subscribe { list ->
                    var total = 0F
                    list.forEach { data ->
                        data.hours?.let {
                            // Same sum as for regular hours, e.g. 1 × 4h × 67.5 = 270.
                            total += (data.number * (data.hours!! * data.rate))
                        }
                    }
                    viewModel.totalOvertimeHours.value = total
                    view.overtimeHoursValueTv.text = "$${formatForNumbers.format(total)}"
                }

        view.addOvertimeHours.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    showCustomAddHoursOrMaterialDialog(
                            { data: TimeAndMaterialForTicketData -> viewModel.overtimeHoursList.value = viewModel.overtimeHoursList.value.orEmpty() + data },
                            {},
                            resources!!.getString(R.string.overtime_hours),
                            false
                    )
                }

        //material
        val materialAdapter = RxRecyclerViewAdapter(
                data = viewModel.materialList.asObservable(),
                lifecycleTransformer = bindToLifecycle(),
                viewHolderFactory = { parent -> MaterialViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_tm_material, parent, false)) })
        // Material rows have no hours column; each total is just number × rate.
        view.materialRecyclerView.setHasFixedSize(true)
        view.materialRecyclerView.layoutManager = LinearLayoutManager(activity)
        view.materialRecyclerView.adapter = materialAdapter
        materialAdapter
                .viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { bindingData ->
                    val viewHolder = bindingData.viewHolder
                    val data = bindingData.data
                    viewHolder.itemView.setBackgroundColor(getColor(if (bindingData.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))
                    viewHolder.nameValue.text = data.labor
                    viewHolder.numberValue.text = formatForNumbers2.format(data.number)
                    viewHolder.rateValue.text = "$${formatForNumbers.format(data.rate)}"
                    // E.g. 3 units at 12.50 shows "$37.50".
                    viewHolder.totalValue.text = "$${formatForNumbers.format((data.number * data.rate))}"
                }
        viewModel.materialList.asObservable()
                .subscribe { list ->
                    var total = 0F
                    // Every material row counts toward the sum, e.g. 3 × 12.50 plus 1 × 100 gives
                    // 137.50.
                    list.forEach { data ->
                        total += (data.number * data.rate)
                    }
                    viewModel.totalMaterial.value = total
                    view.materialValueTv.text = "$${formatForNumbers.format(total)}"
                }

        view.addMaterial.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    // Unlike the two hours dialogs, the material dialog is opened with true as its
                    // last argument.
                    showCustomAddHoursOrMaterialDialog(
                            { data: TimeAndMaterialForTicketData -> viewModel.materialList.value = viewModel.materialList.value.orEmpty() + data },
                            {},
                            resources!!.getString(R.string.material_equipment_subcontractor),
                            true
                    )
                }

        //total
        viewModel.total.asObservable()
                .subscribe { total ->
                    view.tmTotalValueTv.text = "$${formatForNumbers.format(total)}"
                    // Whenever the total changes, markup and its value are reset to zero and the
                    // grand total is set back to the plain total, so adding a row after entering a
                    // markup clears that markup. These writes must follow the label update above.
                    viewModel.markup.value = 0F
                    viewModel.markupValue.value = 0F
                    viewModel.grandTotal.value = total
                }

        // The markup is shown with Float formatting plus a percent sign, e.g. 10F appears as
        // "10.0%".
        viewModel.markup.asObservable()
                .subscribe { markup -> view.markupInput.text = "${markup}%" }

        view.markupInput.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    // The markup dialog opens prefilled with the current markup, and its result is
                    // written back to viewModel.markup.
                    showCustomAddMarkupDialog({ markup -> viewModel.markup.value = markup }, viewModel.markup.value)
                }

        // markupValue and grandTotal are only displayed here; apart from the reset above, this
        // controller does not compute them.
        viewModel.markupValue.asObservable()
                .subscribe { markup -> view.markupValueTv.text = "$${formatForNumbers.format(markup)}" }

        viewModel.grandTotal.asObservable()
                .subscribe { grandTotal -> view.grandTotalValueTv.text = "$${formatForNumbers.format(grandTotal)}" }

        //terms and authorization
        view.preparedByValue.text = "${viewModel.currentUser?.firstName} ${viewModel.currentUser?.lastName}"

        // Each term becomes a TextView inserted at childCount - 3, i.e. just before the last three
        // children of termsList, so terms keep their order above those trailing views; with three
        // trailing views they land at 0, 1, 2 and so on. Every emission adds its terms again, and
        // views from earlier emissions stay.
        viewModel.termsList.asObservable()
                .subscribe { termsList ->
                    termsList.forEachIndexed { i, term ->
                        view.termsList.addView(TextView(view.context).apply {
                            // Ids start at 1 so no term view gets id 0.
                            id = i + 1
                            // Inside apply, resources is the new TextView's; the size is read in
                            // pixels and set with COMPLEX_UNIT_PX so it is not scaled a second
                            // time.
                            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.main_text_size).toFloat())
                            text = term
                        }, view.termsList.childCount - 3)
                    }
                }

        view.nameEt.textChanges()
                .map { it.toString() }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.signedName)

        // Starting a stroke marks the ticket unsigned until the pad reports onSigned, and swaps
        // the hint for the remove button.
        view.signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                viewModel.signed.value = false
                view.signatureHint.visibility = View.GONE
                view.signatureRemove.visibility = View.VISIBLE
            }

            // Clearing hides the remove button; the hint is restored only by the remove button's
            // own handler.
            override fun onClear() {
                viewModel.signed.value = false
                view.signatureRemove.visibility = View.GONE
            }

            override fun onSigned() {
                viewModel.signed.value = true
            }
        })

        // The remove button clears the pad, shows the hint again and marks the ticket unsigned.
        view.signatureRemove.setOnClickListener {
            view.signaturePad.clear()
            view.signatureHint.visibility = View.VISIBLE
            viewModel.signed.value = false
        }

        // The save button is enabled only while the view model's enableToSave stream emits true.
        viewModel.enableToSave.asObservable()
                .bindToLifecycle(this)
                .subscribe { enable ->
                    view.save.isEnabled = enable
                }

        // Cancel asks for confirmation before popping this controller; without an attached
        // activity the tap does nothing.
        view.cancel.setOnClickListener {
            activity?.let { activity ->
                activity.showCancelDialog(resources!!.getString(R.string.cancel_question)) {
                    router.popController(this)
                }
            }
        }

        // Saving requires a connection and a file from createFileUri; the signature file is
        // written at cameraFileFilename, and saveTM runs only after that write succeeds.
        view.save.setOnClickListener {
            if (viewModel.hasInternetConnection()) {
                createFileUri()?.let {
                    val file = File(cameraFileFilename)
                    try {
                        val out: OutputStream = FileOutputStream(file)
                        // The signature bitmap is written as a JPEG at quality 70 to
                        // cameraFileFilename; saveTM runs only when it was written in full.
                        val written = view.signaturePad.signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
                        out.flush()
                        out.close()
                        // Returning from let skips saveTM, so a failed compression leaves the form
                        // on screen with no call made.
                        if (!written) return@let
                    } catch (e: IOException) {
                        return@let
                    } catch (e: RuntimeException) {
                        return@let
                    }

                    viewModel.saveTM(file.absolutePath) //save final TM ticket
                }
            } else {
                // Offline, saving only shows an attention dialog and nothing is written.
                showAttentionDialogWithoutCancel(R.string.network_error_save_daily_reports) {}
            }
        }

        // A true saved value replaces this controller rather than pushing over it, so going back
        // from the done screen does not return to the filled form; the done screen gets the ticket
        // number from the view model.
        viewModel.saved.asObservable()
                .bindToLifecycle(this)
                .subscribe {
                    if (it) {
                        router.replaceTopController(
                                RouterTransaction.with(TMTicketsDoneController(TMTicketsDoneViewModel.create(viewModel.tmTicketNumber.value)))
                                        .pushChangeHandler(HorizontalChangeHandler())
                                        .popChangeHandler(HorizontalChangeHandler()))
                    }
                }

        // Checked once at bind time: offline, the user is shown a dialog whose confirmation leaves
        // the screen via handleBack.
        if (!viewModel.hasInternetConnection())
            showAttentionDialogWithoutCancel(R.string.network_error_daily_reports) {
                router.handleBack()
            }
    }

    /**
     * Binds section headers: tapping the project info header collapses both dropdowns, and the
     * other headers move focus to their first input.
     */
    private fun onBindMainItems(view: View) {
        view.projectInfoTextView.text = resources!!.getString(R.string.project_info, viewModel.projectConfigDisplayName)

        view.projectInfo.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    hideProjectIdChooseMenu(view)
                    hideProjectNameChooseMenu(view)
                }

        view.description.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    view.descriptionEt.requestFocus()
                }

        view.timeAndMaterial.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    view.regularHoursRecyclerView.requestFocus()
                }

        view.authorization.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    view.nameEt.requestFocus()
                }

    }

    /**
     * Sets up the project-number dropdown: typed text goes to projectSearchId, and the adapter
     * shows viewModel.projectIdList.
     */
    private fun onBindProjectIdChooserView(view: View) {
        view.projectIdChooserEditText.textChanges()
                .map { it.toString() }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.projectSearchId)

        view.projectIdChooserDropdownArrow.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    // The current visibility is passed to both animations, so each tap opens a
                    // closed list or closes an open one.
                    val isExpanded = view.projectIdRecyclerView.visibility == View.VISIBLE
                    view.projectIdRecyclerView.animateDropDown(isExpanded)
                    view.projectIdChooserDropdownArrow.animateDropDownArrow(isExpanded)
                }

        // The factory inflates a row_dropdown_list row; rows are bound below with alternating
        // colours and a click handler.
        projectIdAdapter = ProjectRxDiffRecyclerViewAdapter(
                data = viewModel.projectIdList.asObservable(),
                lifecycleTransformer = bindToLifecycle(),
                viewHolderFactory = { viewGroup -> getItemViewHolder(viewGroup) })


        projectIdAdapter!!.viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe { bindingData ->
                    bindingData.viewHolder.itemView.setBackgroundColor(getColor(if (bindingData.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))

                    bindProjectIdViewHolder(bindingData.viewHolder, bindingData.data, object : ClickListener {
                        override fun onClick() {
                            // Picking a row sets viewModel.project, which triggers the header
                            // update in onBindView, then collapses the chooser using the
                            // controller's current view, skipping the collapse if there is none.
                            viewModel.project.value = bindingData.data
                            this@TMTicketsController.view?.let { hideProjectIdChooseMenu(it) }
                        }
                    })
                }

        with(view.projectIdRecyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = projectIdAdapter
        }
    }

    /**
     * Turns the project number label into an editable search: the edit icon is removed, the search
     * text is cleared, which also sends an empty search, and the list opens through
     * animateDropDown(false).
     */
    fun shoProjectIdChooseMenu(view: View) {
        with(view) {
            projectIdTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            projectIdChooserEditText.isEnabled = true
            projectIdChooserEditText.text.clear()
            projectIdChooserEditText.hint = this@TMTicketsController.resources?.getString(R.string.select)
            projectIdChooserDropdownArrow.visibility = View.VISIBLE
            projectIdRecyclerView.animateDropDown(false)
            projectIdChooserDropdownArrow.animateDropDownArrow(false)
        }

    }

    /**
     * Restores the read-only label: the edit icon returns, input is disabled and the list and
     * arrow are hidden. The typed search text stays until the chooser is opened again.
     */
    fun hideProjectIdChooseMenu(view: View) {
        with(view) {
            projectIdTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0)
            projectIdChooserEditText.isEnabled = false
            projectIdChooserEditText.hint = ""
            projectIdRecyclerView.visibility = View.GONE
            projectIdChooserDropdownArrow.visibility = View.GONE
        }
    }

    /**
     * Mirrors the number chooser for project names, with search text going to projectSearchName
     * and rows coming from projectNameList.
     */
    private fun onBindProjectNameChooserView(view: View) {
        view.projectNameChooserEditText.textChanges()
                .map { it.toString() }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.projectSearchName)

        view.projectNameChooserDropdownArrow.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    // Same toggle as the number dropdown: the visibility passed in decides whether
                    // the list opens or closes.
                    val isExpanded = view.projectNameRecyclerView.visibility == View.VISIBLE
                    view.projectNameRecyclerView.animateDropDown(isExpanded)
                    view.projectNameChooserDropdownArrow.animateDropDownArrow(isExpanded)
                }

        projectNameAdapter = ProjectRxDiffRecyclerViewAdapter(
                data = viewModel.projectNameList.asObservable(),
                lifecycleTransformer = bindToLifecycle(),
                viewHolderFactory = { viewGroup -> getItemViewHolder(viewGroup) })


        projectNameAdapter!!.viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe { bindingData ->
                    bindingData.viewHolder.itemView.setBackgroundColor(getColor(if (bindingData.position % 2 == 0) R.color.primaryListBackground else R.color.secondaryListBackground))

                    bindProjectNameViewHolder(bindingData.viewHolder, bindingData.data, object : ClickListener {
                        override fun onClick() {
                            // Both dropdowns write the same viewModel.project, so choosing by name
                            // also updates the number and address labels.
                            viewModel.project.value = bindingData.data
                            this@TMTicketsController.view?.let { hideProjectNameChooseMenu(it) }
                        }
                    })
                }

        with(view.projectNameRecyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            adapter = projectNameAdapter
        }
    }

    /**
     * Same switch to editable search as the number chooser, applied to the name fields.
     */
    fun showProjectNameChooseMenu(view: View) {
        with(view) {
            projectNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            projectNameChooserEditText.isEnabled = true
            projectNameChooserEditText.text.clear()
            projectNameChooserEditText.hint = this@TMTicketsController.resources?.getString(R.string.select)
            projectNameChooserDropdownArrow.visibility = View.VISIBLE
            projectNameRecyclerView.animateDropDown(false)
            projectNameChooserDropdownArrow.animateDropDownArrow(false)
        }

    }

    /**
     * Same collapse as the number chooser, applied to the name fields.
     */
    fun hideProjectNameChooseMenu(view: View) {
        with(view) {
            projectNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0)
            projectNameChooserEditText.isEnabled = false
            projectNameChooserEditText.hint = ""
            projectNameRecyclerView.visibility = View.GONE
            projectNameChooserDropdownArrow.visibility = View.GONE
        }
    }

    /**
     * Number list rows show the project number; a click on the text calls the given listener.
     */
    private fun bindProjectIdViewHolder(viewHolder: ItemViewHolder, data: Project, clickListener: ClickListener) {
        viewHolder.name.text = data.number
        viewHolder.name.clicks().subscribe { clickListener.onClick() }
    }

    /**
     * Name list rows show the project name; otherwise identical to the number rows.
     */
    private fun bindProjectNameViewHolder(viewHolder: ItemViewHolder, data: Project, clickListener: ClickListener) {
        viewHolder.name.text = data.name
        viewHolder.name.clicks().subscribe { clickListener.onClick() }
    }

    /**
     * Inflated without attaching to the parent, since the RecyclerView adds the row itself.
     */
    private fun getItemViewHolder(viewGroup: ViewGroup): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.row_dropdown_list, viewGroup, false))
    }

    /**
     * Dropdown row holder; name is bound lazily to value_tv on first access.
     */
    class ItemViewHolder(view: View) : RxViewHolder(view) {
        val name: TextView by bindView(R.id.value_tv)
    }

    /**
     * Callback used by the bind helpers so each row can report its own selection.
     */
    interface ClickListener {
        fun onClick()
    }

    /**
     * Typed specialization of RxRecyclerViewAdapter for Project rows with ItemViewHolder; it adds
     * no behaviour of its own.
     */
    inner class ProjectRxDiffRecyclerViewAdapter(
            data: Observable<List<Project>>,
            lifecycleTransformer: Observable.Transformer<List<Project>, List<Project>>,
            viewHolderFactory: (ViewGroup) -> ItemViewHolder) : RxRecyclerViewAdapter<ItemViewHolder, Project>(data, lifecycleTransformer, viewHolderFactory)

    /**
     * Looks up all five hour-row views at construction; the !! makes construction fail at once if
     * row_tm_hours lacks any of these ids.
     */
    class HoursViewHolder(view: View) : RxViewHolder(view) {
        val nameValue: TextView = view.findViewById<TextView>(R.id.name)!!
        val numberValue: TextView = view.findViewById<TextView>(R.id.number)!!
        val hoursValue: TextView = view.findViewById<TextView>(R.id.hours)!!
        val rateValue: TextView = view.findViewById<TextView>(R.id.rate)!!
        val totalValue: TextView = view.findViewById<TextView>(R.id.total)!!
    }

    /**
     * Same as HoursViewHolder without the hours field, for row_tm_material rows.
     */
    class MaterialViewHolder(view: View) : RxViewHolder(view) {
        val nameValue: TextView = view.findViewById<TextView>(R.id.name)!!
        val numberValue: TextView = view.findViewById<TextView>(R.id.number)!!
        val rateValue: TextView = view.findViewById<TextView>(R.id.rate)!!
        val totalValue: TextView = view.findViewById<TextView>(R.id.total)!!
    }

}
