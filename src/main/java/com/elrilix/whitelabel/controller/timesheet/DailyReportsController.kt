/*
 * Runs a daily report form: the user picks a project through two searchable dropdowns, one listing
 * project numbers and one listing names, then sets a date, weather and work text, crew categories,
 * a foreman name and a signature, and saves. View events are pushed into fields of the view model
 * with bindTo, and view model observables (project, originalUserList, enableToSave, saved) drive
 * the view back. Every Rx subscription is tied to the controller lifecycle, except the row click
 * streams in the project bind helpers. Saving writes the signature bitmap to a file and passes its
 * path to saveDailyReport. A later true value of saved closes the screen.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.MediaPickingController
import com.elrilix.whitelabel.domain.timesheet.daily_reports.crew_users.CrewUser
import com.elrilix.whitelabel.domain.timesheet.daily_reports.projects.DailyReportProject
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.showAttentionDialogWithoutCancel
import com.elrilix.whitelabel.extensions.showCancelDialog
import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.TimeUtils
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.DailyReportsViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.elrilix.whitelabel.widget.HintSpinner
import com.github.gcacace.signaturepad.views.SignaturePad
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxAdapterView
import com.jakewharton.rxbinding.widget.RxTextView
import kotlinx.android.synthetic.main.controller_daily_reports.view.*
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import rx.Observable

/**
 * Both project choosers and the crew list are recreated on every onBindView, so all their state
 * lives in the view model and not in the views.
 */
class DailyReportsController : MediaPickingController<DailyReportsViewModel> {

    /**
     * Set in onBindProjectIdChooserView and onBindProjectNameChooserView. Each wraps a different
     * project list from the view model.
     */
    private var projectIdAdapter: ProjectRxDiffRecyclerViewAdapter? = null
    private var projectNameAdapter: ProjectRxDiffRecyclerViewAdapter? = null

    override val layoutResId = R.layout.controller_daily_reports
    override val menuResId = R.menu.support_home

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: DailyReportsViewModel) : super(viewModel)

    /**
     * onBindMainItems runs first so that the section header clicks are wired before the choosers
     * and the list adapters exist.
     */
    override fun onBindView(view: View) {
        onBindMainItems(view)

        // Choosing a project fills the chooser, address and customer fields and closes both menus,
        // so the id and name fields always show the same project.
        viewModel.project
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe { project ->
                    ProjectSelectedHandler(view, this)(project)
                    // A row click in either chooser sets viewModel.project, so both dropdowns
                    // close on any selection and not only the one that was tapped.
                    hideProjectIdChooseMenu(view)
                    hideProjectNameChooseMenu(view)
                }

        // The label is a format string filled with the display name configured for projects. The
        // name and address labels below follow the same pattern.
        view.projectIdTv?.text = resources!!.getString(R.string.project_id_value).format(viewModel.projectConfigDisplayName)
        // Tapping the id label opens the id chooser. The map to Unit only makes the emitted type
        // the same as in the other click streams.
        RxView.clicks(view.projectIdTv)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe { shoProjectIdChooseMenu(view) }
        // The chooser's search stream and adapter are set up here, after the label click. The menu
        // itself stays closed until shoProjectIdChooseMenu runs.
        onBindProjectIdChooserView(view)

        view.projectNameTv?.text = resources!!.getString(R.string.project_name_value).format(viewModel.projectConfigDisplayName)
        RxView.clicks(view.projectNameTv)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe { showProjectNameChooseMenu(view) }
        onBindProjectNameChooserView(view)

        view.projectAddressTv?.text = resources!!.getString(R.string.project_address_value).format(viewModel.projectConfigDisplayName)

        // This one Calendar is shared with the picker callback. The dialog therefore opens at the
        // last chosen date, and the view model holds today's date even if the picker is never
        // opened.
        val calendar = Calendar.getInstance()
        view.dateEt?.setText(DateOnlyDate.formatDateWithDay(calendar.timeInMillis))
        viewModel.projectInfoDate.value = calendar.time
        RxView.clicks(view.dateTv)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe {
                    // A null activity means the controller is detached, and the click then does
                    // nothing.
                    activity?.let { activity ->
                        DatePickerDialog(activity, { _, year, month, dayOfMonth ->
                            calendar.set(year, month, dayOfMonth)
                            // calendar.set changes only year, month and day, so the time of day
                            // from getInstance stays in projectInfoDate. Calendar and
                            // DatePickerDialog both use 0-based months, so no offset is needed.
                            view.dateEt.setText(DateOnlyDate.formatDateWithDay(calendar.timeInMillis))
                            viewModel.projectInfoDate.value = calendar.time
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
                    }
                }

        // A null CharSequence becomes an empty string. onBackpressureDrop discards keystrokes the
        // consumer cannot yet take; later keystrokes still reach weatherDescription.
        RxTextView.textChanges(view.weatherEt)
                .map { charSequence -> charSequence?.toString() ?: "" }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.weatherDescription)

        RxTextView.textChanges(view.workEt)
                .map { charSequence -> charSequence?.toString() ?: "" }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.workDescription)

        // The crew adapter must exist before the user list subscription below fires and
        // CrewListHandler runs.
        onBindCrewUsers(view)

        // The crew list is hidden when there are no crew users; its count and hours feed the totals.
        viewModel.originalUserList
                .asObservable()
                .bindToLifecycle(this)
                .subscribe { users ->
                    view.crewRecyclerView.visibility = if (users.isEmpty()) View.GONE else View.VISIBLE
                    CrewListHandler(view, this)(users)
                }

        // The name is set before textChanges subscribes. RxTextView.textChanges emits the current
        // text on subscription, so signedName receives the prefilled name at once.
        view.nameEt.setText("${viewModel.currentUser?.firstName} ${viewModel.currentUser?.lastName}")
        RxTextView.textChanges(view.nameEt)
                .map { charSequence -> charSequence?.toString() ?: "" }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.signedName)
        // signed is false from the start of a stroke until onSigned fires, so a signature still
        // being drawn does not count as signed.
        view.signaturePad.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                // The hint is hidden on the first stroke and shown again only by signatureRemove.
                viewModel.signed.value = false
                view.signatureHint.visibility = View.GONE
            }

            override fun onClear() {
                viewModel.signed.value = false
            }

            override fun onSigned() {
                viewModel.signed.value = true
            }
        })

        // Besides clearing the pad, this restores the hint and sets signed to false directly.
        view.signatureRemove.setOnClickListener {
            view.signaturePad.clear()
            view.signatureHint.visibility = View.VISIBLE
            viewModel.signed.value = false
        }

        // The save button's state only mirrors enableToSave. updateSaveButton in the crew binding
        // is one of the calls that can change it.
        viewModel.enableToSave
                .asObservable()
                .bindToLifecycle(this)
                .subscribe { isEnabled -> view.save.isEnabled = isEnabled }

        // The controller is popped only if the user confirms the cancel dialog.
        view.cancel.setOnClickListener {
            activity?.let { activity ->
                val title = resources!!.getString(R.string.cancel_question)
                activity.showCancelDialog(title) { router.popCurrentController() }
            }
        }

        // Connectivity is checked before anything is written, so an offline tap creates no file
        // and shows only the error dialog.
        view.save.setOnClickListener {
            if (viewModel.hasInternetConnection()) {
                // Nothing happens when createFileUri returns null. cameraFileFilename is read only
                // after it returns a non-null value.
                createFileUri()?.let {
                    // The drawn signature is written as a JPEG and sent along with the report
                    val file = File(cameraFileFilename)
                    // The report is saved only when the signature image was written in full.
                    try {
                        // The stream is flushed and closed before the result of compress is
                        // checked. JPEG quality is 70 on the 0 to 100 scale.
                        FileOutputStream(file).also { outputStream ->
                            val written = view.signaturePad.signatureBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream)
                            outputStream.flush()
                            outputStream.close()
                            // compress returns false when it could not write the bitmap. In that
                            // case saveDailyReport is never called.
                            if (!written) return@let
                        }
                    } catch (ignored: IOException) {
                        return@let
                    } catch (ignored: RuntimeException) {
                        return@let
                    }
                    // Runs only when no return@let above was taken, so the file passed here is
                    // complete and closed.
                    viewModel.saveDailyReport(file.absolutePath)
                }
            } else {
                showAttentionDialogWithoutCancel(R.string.network_error_save_daily_reports) {}
            }
        }

        // Only true closes the screen. A false value leaves the form open and keeps the entered
        // data.
        viewModel.saved
                .asObservable()
                .bindToLifecycle(this)
                .subscribe { isSaved ->
                    if(isSaved){
                        router.popCurrentController()
                    }
                }

        // Checked once per bind. Dismissing the dialog goes back, so the form is unusable while
        // offline.
        if (!viewModel.hasInternetConnection()) {
            showAttentionDialogWithoutCancel(R.string.network_error_daily_reports) {
                router.handleBack()
            }
        }
    }

    /**
     * The section headers act as shortcuts. Tapping project info closes both choosers, and the
     * other headers move focus to the first input of their section.
     */
    private fun onBindMainItems(view: View) {
        view.projectInfoTextView.text = resources!!.getString(R.string.project_info).format(viewModel.projectConfigDisplayName)
        RxView.clicks(view.projectInfo)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe {
                    hideProjectIdChooseMenu(view)
                    hideProjectNameChooseMenu(view)
                }

        RxView.clicks(view.comments)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe { view.weatherEt.requestFocus() }

        RxView.clicks(view.crewAnsHours)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe { view.crewRecyclerView.requestFocus() }

        RxView.clicks(view.foreman)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe { view.nameEt.requestFocus() }
    }

    /**
     * The search text goes to projectSearchId. The rows shown come from projectIdList, which is a
     * separate observable.
     */
    private fun onBindProjectIdChooserView(view: View) {
        RxTextView.textChanges(view.projectIdChooserEditText)
                .map { charSequence -> charSequence?.toString() ?: "" }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.projectSearchId)

        // isShown is read before animating and passed as the current state. The show methods pass
        // false, which is the same as toggling from a hidden list.
        RxView.clicks(view.projectIdChooserDropdownArrow)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe {
                    val isShown = view.projectIdRecyclerView.visibility == View.VISIBLE
                    view.projectIdRecyclerView.animateDropDown(isShown)
                    view.projectIdChooserDropdownArrow.animateDropDownArrow(isShown)
                }

        // Each bind event from viewBindingSubject carries the holder, the position and the
        // project. Rows alternate colors: position 0 uses the primary color, 1 the secondary, 2
        // the primary again.
        projectIdAdapter = ProjectRxDiffRecyclerViewAdapter(viewModel.projectIdList.asObservable(), bindToLifecycle(), { getItemViewHolder(it) })
        projectIdAdapter!!.viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe {
                    it.viewHolder.itemView.setBackgroundColor(if (it.position % 2 == 0) getColor(R.color.primaryListBackground) else getColor(R.color.secondaryListBackground))
                    bindProjectIdViewHolder(it.viewHolder, it.data, object : ClickListener {
                        override fun onClick() {
                            // Setting the project is the only action here. Closing the menus and
                            // filling the fields happen in the project subscription in onBindView.
                            viewModel.project.value = it.data
                        }
                    })
                }

        view.projectIdRecyclerView.setHasFixedSize(true)
        view.projectIdRecyclerView.layoutManager = LinearLayoutManager(view.projectIdRecyclerView.context)
        view.projectIdRecyclerView.adapter = projectIdAdapter
    }

    /**
     * Opening the menu removes the edit icon, enables the search field and clears it. Clearing
     * emits an empty string to projectSearchId, so each search starts from an empty query.
     */
    fun shoProjectIdChooseMenu(view: View) {
        view.projectIdTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        view.projectIdChooserEditText.isEnabled = true
        view.projectIdChooserEditText.text.clear()
        view.projectIdChooserEditText.hint = resources?.getString(R.string.select)
        view.projectIdChooserDropdownArrow.visibility = View.VISIBLE
        view.projectIdRecyclerView.animateDropDown(false)
        view.projectIdChooserDropdownArrow.animateDropDownArrow(false)
    }

    /**
     * Restores the edit icon on the right, disables the field and hides the list and arrow without
     * animation. The search text is left in place until the next open clears it.
     */
    fun hideProjectIdChooseMenu(view: View) {
        view.projectIdTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0)
        view.projectIdChooserEditText.isEnabled = false
        view.projectIdChooserEditText.hint = ""
        view.projectIdRecyclerView.visibility = View.GONE
        view.projectIdChooserDropdownArrow.visibility = View.GONE
    }

    /**
     * Works like the id chooser but is fed by projectSearchName and projectNameList. The rows show
     * names instead of numbers.
     */
    private fun onBindProjectNameChooserView(view: View) {
        RxTextView.textChanges(view.projectNameChooserEditText)
                .map { charSequence -> charSequence?.toString() ?: "" }
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .bindTo(viewModel.projectSearchName)

        RxView.clicks(view.projectNameChooserDropdownArrow)
                .map { return@map Unit }
                .bindToLifecycle(this)
                .subscribe {
                    val isShown = view.projectNameRecyclerView.visibility == View.VISIBLE
                    view.projectNameRecyclerView.animateDropDown(isShown)
                    view.projectNameChooserDropdownArrow.animateDropDownArrow(isShown)
                }

        // The row click sets the same viewModel.project as the id chooser, so either list can pick
        // the project.
        projectNameAdapter = ProjectRxDiffRecyclerViewAdapter(viewModel.projectNameList.asObservable(), bindToLifecycle(), { getItemViewHolder(it) })
        projectNameAdapter!!.viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe {
                    it.viewHolder.itemView.setBackgroundColor(if (it.position % 2 == 0) getColor(R.color.primaryListBackground) else getColor(R.color.secondaryListBackground))
                    bindProjectNameViewHolder(it.viewHolder, it.data, object : ClickListener {
                        override fun onClick() {
                            viewModel.project.value = it.data
                        }
                    })
                }

        view.projectNameRecyclerView.setHasFixedSize(true)
        view.projectNameRecyclerView.layoutManager = LinearLayoutManager(view.projectNameRecyclerView.context)
        view.projectNameRecyclerView.adapter = projectNameAdapter
    }

    /**
     * Mirrors shoProjectIdChooseMenu for the name chooser. Clearing the text emits an empty string
     * to projectSearchName.
     */
    fun showProjectNameChooseMenu(view: View) {
        view.projectNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        view.projectNameChooserEditText.isEnabled = true
        view.projectNameChooserEditText.text.clear()
        view.projectNameChooserEditText.hint = resources?.getString(R.string.select)
        view.projectNameChooserDropdownArrow.visibility = View.VISIBLE
        view.projectNameRecyclerView.animateDropDown(false)
        view.projectNameChooserDropdownArrow.animateDropDownArrow(false)
    }

    /**
     * Mirrors hideProjectIdChooseMenu for the name chooser.
     */
    fun hideProjectNameChooseMenu(view: View) {
        view.projectNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0)
        view.projectNameChooserEditText.isEnabled = false
        view.projectNameChooserEditText.hint = ""
        view.projectNameRecyclerView.visibility = View.GONE
        view.projectNameChooserDropdownArrow.visibility = View.GONE
    }

    /**
     * One adapter type over DailyReportProject, used by both choosers. The rows differ only in the
     * bind helper each chooser calls.
     */
    inner class ProjectRxDiffRecyclerViewAdapter(data: Observable<List<DailyReportProject>>, lifecycleTransformer: Observable.Transformer<List<DailyReportProject>, List<DailyReportProject>>, viewHolderFactory: (ViewGroup) -> ItemViewHolder) : RxRecyclerViewAdapter<ItemViewHolder, DailyReportProject>(data, lifecycleTransformer, viewHolderFactory)

    /**
     * Shows the project number. A tap on the text calls the listener, and the listener sets the
     * project.
     */
    private fun bindProjectIdViewHolder(viewHolder: ItemViewHolder, data: DailyReportProject, clickListener: ClickListener) {
        viewHolder.name.text = data.number
        RxView.clicks(viewHolder.name)
                .map { return@map Unit }
                .subscribe { clickListener.onClick() }
    }

    /**
     * Same as bindProjectIdViewHolder but shows the project name.
     */
    private fun bindProjectNameViewHolder(viewHolder: ItemViewHolder, data: DailyReportProject, clickListener: ClickListener) {
        viewHolder.name.text = data.name
        RxView.clicks(viewHolder.name)
                .map { return@map Unit }
                .subscribe { clickListener.onClick() }
    }

    /**
     * Inflated with attachToRoot false because the RecyclerView attaches the row itself.
     */
    private fun getItemViewHolder(parent: ViewGroup): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_dropdown_list, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * name is bound lazily to value_tv in row_dropdown_list, the layout getItemViewHolder
     * inflates.
     */
    class ItemViewHolder(view: View) : RxViewHolder(view) {
        val name: TextView by bindView(R.id.value_tv)
    }

    /**
     * Lets the project bind helpers call back into the chooser without knowing which view model
     * field they set.
     */
    interface ClickListener {
        fun onClick()
    }

    /**
     * Created in onBindCrewUsers and fed by the same originalUserList that sets the crew list's
     * visibility in onBindView.
     */
    private var crewUserAdapter: CrewUserRxDiffRecyclerViewAdapter? = null

    /**
     * Crew rows get alternating backgrounds like the project rows but no click listener.
     * Categories are chosen through each row's spinner.
     */
    private fun onBindCrewUsers(view: View) {
        crewUserAdapter = CrewUserRxDiffRecyclerViewAdapter(viewModel.originalUserList.asObservable(), bindToLifecycle(), { getCrewUserItemViewHolder(it) })
        crewUserAdapter!!.viewBindingSubject
                .asObservable()
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribe {
                    it.viewHolder.itemView.setBackgroundColor(if (it.position % 2 == 0) getColor(R.color.primaryListBackground) else getColor(R.color.secondaryListBackground))
                    bindCrewUserViewHolder(it.viewHolder, it.data)
                }

        view.crewRecyclerView.setHasFixedSize(true)
        view.crewRecyclerView.layoutManager = LinearLayoutManager(view.crewRecyclerView.context)
        view.crewRecyclerView.adapter = crewUserAdapter
    }

    open class CrewUserRxDiffRecyclerViewAdapter(data: Observable<List<CrewUser>>, lifecycleTransformer: Observable.Transformer<List<CrewUser>, List<CrewUser>>, viewHolderFactory: (ViewGroup) -> CrewUserItemViewHolder) : RxRecyclerViewAdapter<CrewUserItemViewHolder, CrewUser>(data, lifecycleTransformer, viewHolderFactory)

    /**
     * rootView and hours look up their ids through com.elrilix.completecare.R, while name and
     * crewCategory use the app's own R.
     */
    class CrewUserItemViewHolder(view: View) : RxViewHolder(view) {
        val rootView: View by bindView(com.elrilix.completecare.R.id.root)
        val name: TextView by bindView(R.id.crewName)
        val crewCategory: HintSpinner by bindView(R.id.crewCategory)
        val hours: TextView by bindView(com.elrilix.completecare.R.id.hours)
    }

    /**
     * Each bind builds a new category adapter and a new selection subscription for the row. The
     * row's selection is then restored from data.crewCategory.
     */
    private fun bindCrewUserViewHolder(viewHolder: CrewUserItemViewHolder, data: CrewUser) {
        viewHolder.name.text = "${data.firstName} ${data.lastName}"
        // totalSeconds is converted by TimeUtils.convertFloatToHoursAndMinutes before it is shown.
        viewHolder.hours.text = TimeUtils.convertFloatToHoursAndMinutes(data.totalSeconds)

        // The names keep the order of originalCrewCategoriesList, so a spinner position maps back
        // to a category through its name.
        val crewCategories = ArrayList(viewModel.originalCrewCategoriesList.value.map { it.name })
        val adapter = HintArrayAdapter(activity!!, R.layout.row_category_dropdown_list, android.R.id.text1, crewCategories, R.string.crew_category_hint, resources?.getColor(R.color.colorPrimary))
        viewHolder.crewCategory.setBackgroundResource(viewHolder.rootView.findViewById<LinearLayout>(R.id.root).solidColor)
        viewHolder.crewCategory.adapter = adapter
        // The first emission is the initial selection, not a user choice
        RxAdapterView.itemSelections(viewHolder.crewCategory)
                .skip(1)
                .bindToLifecycle(this)
                .subscribe { position ->
                    if (position in crewCategories.indices) {
                        // The row's CrewUser object is changed directly. Example: with categories
                        // [A, B] and position 1, crewCategory becomes B's id. If two categories
                        // share a name, first picks the earlier one. Positions outside
                        // crewCategories.indices leave crewCategory unchanged.
                        data.crewCategory = viewModel.originalCrewCategoriesList.value.first { it.name == crewCategories[position] }.id
                    }
                    // Called even when the position was out of range, so the save button always
                    // reflects the current crew categories.
                    viewModel.updateSaveButton()
                }

        // The saved category id is turned back into a spinner index by matching names.
        if (data.crewCategory != null) {
            // return@let leaves the let block with the first matching index. Example: with
            // categories [A, B, C] and a saved category named B, the index is 1. With no match the
            // index is -1.
            viewHolder.crewCategory.setViewModelSelection(let {
                var i = 0
                crewCategories.forEach {
                    if (it == viewModel.getCrewCategoryById(data.crewCategory!!).name) {
                        return@let i
                    }
                    i++
                }
                return@let -1
            })
        } else {
            // A user with no category gets adapter.count as the selection.
            viewHolder.crewCategory.setViewModelSelection(adapter.count)
        }
    }

    /**
     * Inflates row_crew_user_item without attaching it. The RecyclerView attaches the row itself.
     */
    private fun getCrewUserItemViewHolder(parent: ViewGroup): CrewUserItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_crew_user_item, parent, false)
        return CrewUserItemViewHolder(view)
    }
}
