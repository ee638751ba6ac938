/*
 * The screen shows the visible field list of a FormViewModel through FormFieldsAdapter, which
 * diffs each new list by identity and reports every binding through viewBindingSubject to bindRow.
 * Rows report back through setFocusedRow, setRowListener and setViewSaveNeeded. The focused-row
 * setter, onDetach and the leaving path all end in persistRow, so a value is saved when its row is
 * left, when a picker opens, or when the screen goes. Picker callbacks turn rowListener from a
 * shown row into a position among all fields before calling the view model; file callbacks keep
 * the shown position. The binding exists only between inflateBindingView and onDestroyView, and
 * onBindView ties every subscription to the view lifecycle.
 */
package com.elrilix.whitelabel.controller

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.M
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.draw.DrawController
import com.elrilix.whitelabel.controller.form.AddressViewHolder
import com.elrilix.whitelabel.controller.form.BottomButtonsViewHolder
import com.elrilix.whitelabel.controller.form.CurrencyViewHolder
import com.elrilix.whitelabel.controller.form.ExternalPickerViewHolder
import com.elrilix.whitelabel.controller.form.FieldBackedViewHolder
import com.elrilix.whitelabel.controller.form.FileAttachmentsViewHolder
import com.elrilix.whitelabel.controller.form.FormViewHolder
import com.elrilix.whitelabel.controller.form.HeaderViewHolder
import com.elrilix.whitelabel.controller.form.ImageReferenceViewHolder
import com.elrilix.whitelabel.controller.form.MultipleOptionsViewHolder
import com.elrilix.whitelabel.controller.form.NumberViewHolder
import com.elrilix.whitelabel.controller.form.PhotosViewHolder
import com.elrilix.whitelabel.controller.form.QuestionGroupViewHolder
import com.elrilix.whitelabel.controller.form.RadioButtonViewHolder
import com.elrilix.whitelabel.controller.form.ReportTitleViewHolder
import com.elrilix.whitelabel.controller.form.SignatureViewHolder
import com.elrilix.whitelabel.controller.form.SingleOptionsViewHolder
import com.elrilix.whitelabel.controller.form.SketchViewHolder
import com.elrilix.whitelabel.controller.form.TemperatureViewHolder
import com.elrilix.whitelabel.controller.form.TextViewHolder
import com.elrilix.whitelabel.controller.form.UnitsViewHolder
import com.elrilix.whitelabel.databinding.ControllerFormBinding
import com.elrilix.whitelabel.databinding.RowFormButtonsBinding
import com.elrilix.whitelabel.databinding.RowFormDividerBinding
import com.elrilix.whitelabel.databinding.RowFormExternalPickerBinding
import com.elrilix.whitelabel.databinding.RowFormFileAttachmentBinding
import com.elrilix.whitelabel.databinding.RowFormHeaderBinding
import com.elrilix.whitelabel.databinding.RowFormImageReferenceBinding
import com.elrilix.whitelabel.databinding.RowFormMultipleOptionsBinding
import com.elrilix.whitelabel.databinding.RowFormNumberBinding
import com.elrilix.whitelabel.databinding.RowFormOptionsBinding
import com.elrilix.whitelabel.databinding.RowFormParagraphBinding
import com.elrilix.whitelabel.databinding.RowFormQuestionGroupBinding
import com.elrilix.whitelabel.databinding.RowFormRadioButtonsBinding
import com.elrilix.whitelabel.databinding.RowFormSyncExternalPickerBinding
import com.elrilix.whitelabel.databinding.RowFormSyncMediaBinding
import com.elrilix.whitelabel.databinding.RowFormTextBinding
import com.elrilix.whitelabel.databinding.RowFormUnitsBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.util.RxDiffRecyclerViewAdapter
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.FormViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.HeaderFormFieldViewModel
import com.github.pwittchen.reactivenetwork.library.ReactiveNetwork
import com.google.android.gms.maps.model.LatLng
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * A mobile form (report): one row per form field, built by FormViewModel from the form template.
 * The rows (controller/form) edit the field view models; this screen saves the row being left,
 * routes picked images, files, signatures, sketches and locations to the row that asked for them,
 * and checks the fields when the report is left or finished.
 */
class FormController : MediaPickingController<FormViewModel>,
        LocationPickerController.LocationPickerListener, DrawController.DrawCompleteListener {

    override val menuResId = R.menu.support_home

    /**
     * Zero because the view comes from inflateBindingView rather than a layout resource.
     */
    override var layoutResId = 0

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: FormViewModel) : super(viewModel)

    /**
     * Cleared in onDestroyView after the list has let go of its adapter, so no view is held past
     * the view lifecycle.
     */
    private var _binding: ControllerFormBinding? = null

    /**
     * Valid only between inflateBindingView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Online state for the photo, signature, sketch, file and address rows.
     */
    val connected = Variable(true)

    /**
     * Image rows share their thumbnail views, and file rows their file views.
     */
    val imagesRecycledViewPool = RecyclerView.RecycledViewPool()
    val fileAttachmentsRecycledViewPool = RecyclerView.RecycledViewPool()

    /**
     * Row being edited. When another row takes over, the value of the one left is saved.
     */
    var focusedRow: Int = RecyclerView.NO_POSITION
        /**
         * The JVM name differs from the setFocusedRow function below, whose signature would
         * otherwise clash with the setter the property gets.
         */
        @JvmName("changeFocusedRow") set(value) {
            // Saves only on a real change: moving from row 4 to row 7 saves row 4, and setting row
            // 7 again saves nothing. Leaving NO_POSITION (-1) also reaches persistRow, which skips
            // it.
            if (field != value) {
                persistRow(field)
            }
            field = value
        }

    /**
     * Row that opened a picker (images, file, signature, sketch, location); its result goes there.
     */
    @set:JvmName("changeRowListener")
    var rowListener: Int = RecyclerView.NO_POSITION

    /**
     * Set by a row before it leaves the screen for a picker: the row being edited is saved first.
     */
    @set:JvmName("changeViewSaveNeeded")
    var viewSaveNeeded: Boolean = false

    /**
     * Runs the property setter, so calling this also saves the row being left.
     */
    fun setFocusedRow(position: Int) {
        focusedRow = position
    }

    /**
     * Results from every picker go to the last row set here; with NO_POSITION they are dropped by
     * allFieldsPosition or by the range check in addFile.
     */
    fun setRowListener(position: Int) {
        rowListener = position
    }

    /**
     * Read, and reset to false, only in onDetach.
     */
    fun setViewSaveNeeded(needed: Boolean) {
        viewSaveNeeded = needed
    }

    /**
     * File whose download is running; the downloaded copy is opened with its type.
     */
    private var downloadingFile: FileAttachment? = null

    /**
     * Creates what the binding getter depends on; the container supplies layout params only, and
     * attaching the view is left to the caller.
     */
    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _binding = ControllerFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onBindView(view: View) {
        super.onBindView(view)

        binding.tvName.text = viewModel.form.name

        // The adapter follows the visible field list and unsubscribes with the view lifecycle
        // through the transformer.
        val adapter = FormFieldsAdapter(viewModel.getFieldViewModels().asObservable(), this.bindToLifecycle())
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.adapter = adapter
        // Each holder binding reported by the adapter is applied through bindRow.
        adapter.viewBindingSubject.asObservable()
                .bindToLifecycle(this)
                .subscribe { bindRow(it.viewHolder, it.data) }

        // Connectivity changes feed connected; events the consumer cannot keep up with are
        // dropped, and the watch is subscribed on the io scheduler before ConnectivityDelayMapper
        // maps each event.
        ReactiveNetwork.observeNetworkConnectivity(activity)
                .bindToLifecycle(this)
                .onBackpressureDrop()
                .subscribeOn(Schedulers.io())
                .flatMap(ConnectivityDelayMapper)
                .bindTo(connected)

        val downloadCommand = viewModel.getDownloadCommand()
        // The progress bar follows the download command's executing flag.
        downloadCommand.executing
                .bindToLifecycle(this)
                .subscribe { binding.progressBar.visibility = if (it) View.VISIBLE else View.GONE }
        // Results and errors are moved to the main thread, since both start UI.
        downloadCommand.elements
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe { uri -> openDownloadedFile(uri) }
        downloadCommand.errors
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(this)
                .subscribe { showErrorDialog("A problem occurred while downloading your file. Please try again.") }
    }

    override fun onDestroyView(view: View) {
        // Removing the adapter first lets the list drop its rows while the binding is still valid;
        // _binding is cleared last because the getter throws once it is null.
        binding.recyclerView.adapter = null
        super.onDestroyView(view)
        _binding = null
    }

    // region rows

    private fun createViewHolder(parent: ViewGroup, viewType: FormFieldViewModel.ViewType): FormViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        // Only the photo, signature, sketch and file rows receive the user.
        val user = viewModel.syncManager.accountManager.user
        // There is no else branch, so a new view type will not compile until it is given a row
        // here.
        return when (viewType) {
            FormFieldViewModel.ViewType.HEADER ->
                HeaderViewHolder(RowFormHeaderBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.TEXT ->
                TextViewHolder(RowFormTextBinding.inflate(inflater, parent, false).root, this)
            // Report titles reuse the text row layout with their own holder.
            FormFieldViewModel.ViewType.REPORT_TITLE ->
                ReportTitleViewHolder(RowFormTextBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.PARAGRAPH ->
                FieldBackedViewHolder(RowFormParagraphBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.DATE, FormFieldViewModel.ViewType.TIME ->
                ExternalPickerViewHolder(RowFormExternalPickerBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.ADDRESS ->
                AddressViewHolder(RowFormSyncExternalPickerBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.PHOTOS ->
                PhotosViewHolder(RowFormSyncMediaBinding.inflate(inflater, parent, false).root, this, user)
            FormFieldViewModel.ViewType.SIGNATURES ->
                SignatureViewHolder(RowFormSyncMediaBinding.inflate(inflater, parent, false).root, this, user)
            FormFieldViewModel.ViewType.SKETCHES ->
                SketchViewHolder(RowFormSyncMediaBinding.inflate(inflater, parent, false).root, this, user)
            FormFieldViewModel.ViewType.FILE_ATTACHMENTS ->
                FileAttachmentsViewHolder(RowFormFileAttachmentBinding.inflate(inflater, parent, false).root, this, user)
            // Nested options share the single-choice row.
            FormFieldViewModel.ViewType.OPTIONS, FormFieldViewModel.ViewType.NESTED_OPTIONS ->
                SingleOptionsViewHolder(RowFormOptionsBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.MULTIPLE_OPTIONS ->
                MultipleOptionsViewHolder(RowFormMultipleOptionsBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.RADIO_BUTTON ->
                RadioButtonViewHolder(RowFormRadioButtonsBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.NUMBER ->
                NumberViewHolder(RowFormNumberBinding.inflate(inflater, parent, false).root, this)
            // Currency, dimension, mass and temperature share the units layout; the last three get
            // their unit map from the companion.
            FormFieldViewModel.ViewType.CURRENCY ->
                CurrencyViewHolder(RowFormUnitsBinding.inflate(inflater, parent, false).root, this)
            FormFieldViewModel.ViewType.DIMENSION ->
                UnitsViewHolder(RowFormUnitsBinding.inflate(inflater, parent, false).root, this, DIMENSION_UNITS)
            FormFieldViewModel.ViewType.MASS ->
                UnitsViewHolder(RowFormUnitsBinding.inflate(inflater, parent, false).root, this, MASS_UNITS)
            FormFieldViewModel.ViewType.TEMPERATURE ->
                TemperatureViewHolder(RowFormUnitsBinding.inflate(inflater, parent, false).root, this, TEMPERATURE_UNITS)
            FormFieldViewModel.ViewType.IMAGE_REFERENCE ->
                ImageReferenceViewHolder(RowFormImageReferenceBinding.inflate(inflater, parent, false).root, this)
            // Question groups and dividers get no controller, so they cannot report focus or open
            // pickers.
            FormFieldViewModel.ViewType.QUESTION_GROUP ->
                QuestionGroupViewHolder(RowFormQuestionGroupBinding.inflate(inflater, parent, false).root)
            FormFieldViewModel.ViewType.DIVIDER ->
                DividerViewHolder(RowFormDividerBinding.inflate(inflater, parent, false).root)
            FormFieldViewModel.ViewType.COMPLETE_BUTTONS ->
                BottomButtonsViewHolder(RowFormButtonsBinding.inflate(inflater, parent, false).root, this)
        }
    }

    /**
     * A row already on screen that gets a new field is detached from the old one first, so its
     * subscriptions follow the new field.
     */
    private fun bindRow(holder: FormViewHolder<*>, field: FormFieldViewModel) {
        @Suppress("UNCHECKED_CAST")
        val row = holder as FormViewHolder<FormFieldViewModel>
        // A row not yet attached is only bound here; it gets onAttach later from the adapter's
        // onViewAttachedToWindow.
        val attached = row.itemView.isAttachedToWindow
        if (attached) row.onDetach()
        row.bind(field)
        if (attached) row.onAttach()
    }

    private fun persistRow(position: Int) {
        // Skips NO_POSITION and any position past the shown rows: with 10 rows, both -1 and 12
        // save nothing.
        if (position >= 0 && position < viewModel.getRowCount()) {
            viewModel.persistValue(position)
        }
    }

    /**
     * The image, signature, sketch and location calls of the view model take the position among
     * all fields, including those folded away; rows know their visible position.
     */
    private fun allFieldsPosition(rowPosition: Int): Int {
        // With rows [A, B, D] shown and C folded away, row 2 gives D, which is index 3 of [A, B,
        // C, D]; a row outside the shown list, or a field missing from the full list, gives -1.
        val field = viewModel.getFieldViewModels().value.getOrNull(rowPosition) ?: return -1
        return viewModel.getAllFieldViewModels().value.indexOf(field)
    }

    // endregion

    // region what rows ask for

    fun isLocationEnabled(): Boolean {
        // With no activity the answer is false; either the GPS provider or the network provider
        // being enabled is enough.
        val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    fun onLocationRemoved() {
        val position = allFieldsPosition(rowListener)
        // The analytics event is sent only when the row resolves to a field.
        if (position >= 0) {
            viewModel.analytics.eventTapMobileFormRemoveLocation(viewModel.form.id.toString())
            viewModel.currentLocationRemoved(position)
        }
    }

    override fun onLocationPicked(location: LatLng?, address: String?, filepath: String?) {
        val position = allFieldsPosition(rowListener)
        if (position >= 0) {
            // Location, address and file path are passed on as given, nulls included.
            viewModel.currentLocationValueSet(location, address, filepath, position)
        }
    }

    override fun onSignatureComplete(filename: String, name: String) {
        val position = allFieldsPosition(rowListener)
        if (position >= 0) {
            viewModel.onSignatureAdded(filename, name, position)
        }
    }

    override fun onSketchComplete(filename: String, name: String) {
        val position = allFieldsPosition(rowListener)
        if (position >= 0) {
            viewModel.onSketchAdded(filename, name, position)
        }
    }

    override fun onImagePicked(filename: String) {
        addImage(filename, false)
    }

    /**
     * isEnd is ignored; only onCameraImagePicked asks for the current location.
     */
    override fun onImagePicked(filename: String, isEnd: Boolean) {
        addImage(filename, false)
    }

    override fun onCameraImagePicked(filename: String) {
        addImage(filename, true)
    }

    private fun addImage(filename: String, useCurrentLocation: Boolean) {
        val position = allFieldsPosition(rowListener)
        if (position >= 0) {
            viewModel.onImageAdded(filename, position, useCurrentLocation)
        }
    }

    override fun onFilePicked(fileName: String, fileSize: Long, fileExtension: String, fileMimeType: String, filePath: String) {
        addFile(fileName, fileSize, fileExtension, fileMimeType, filePath)
    }

    override fun onFilePicked(fileName: String, fileSize: Long, fileExtension: String, fileMimeType: String, filePath: String, isEnd: Boolean) {
        addFile(fileName, fileSize, fileExtension, fileMimeType, filePath)
    }

    private fun addFile(fileName: String, fileSize: Long, fileExtension: String, fileMimeType: String, filePath: String) {
        // Files take rowListener as a shown-row position, without allFieldsPosition, and get the
        // same range check as persistRow.
        if (rowListener >= 0 && rowListener < viewModel.getRowCount()) {
            viewModel.onFileAdded(fileName, fileSize, fileExtension, fileMimeType, filePath, rowListener)
        }
    }

    /**
     * Downloads an uploaded file (or takes the cached copy) and opens it.
     */
    fun downloadFile(file: FileAttachment) {
        viewModel.setSelectedFileId(file._id)
        // When offline with no cached copy, a dialog is shown and the command is not run.
        if (!viewModel.hasInternetConnection() && !viewModel.hasCashedFile) {
            showDialog("Failure Downloading File", "The Internet connection appears to be offline.")
        } else {
            downloadingFile = file
            viewModel.getDownloadCommand().execute(Unit)
        }
    }

    private fun openDownloadedFile(uri: Uri) {
        // Uri.EMPTY from the download means there is no file to open.
        if (uri == Uri.EMPTY) {
            showErrorDialog("File does not exist.")
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, downloadingFile?.mimeType ?: "*/*")
            // Lets the chosen app read this URI.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            startActivity(intent)
        } catch (e: Exception) {
            showErrorDialog("There is no app on this device to open this file.")
        }
    }

    /**
     * Asks, then removes the file from its row; a file still uploading has its upload cancelled.
     */
    fun deleteFile(file: FileAttachment) {
        // Finds the shown row whose list value contains this file, matched with equals.
        val position = viewModel.getFieldViewModels().value.indexOfFirst { field ->
            ((field as? FieldBackedFormFieldViewModel)?.currentValue?.value as? List<*>)?.contains(file) == true
        }
        // A file that no shown row holds is ignored, and no dialog is shown.
        if (position < 0) return

        showDialog("Remove File?", "", "OK", {
            viewModel.analytics.eventTapMobileFormRemoveFiles(viewModel.form.id.toString())
            // Files over the size limit, like uploaded ones, are removed rather than cancelled.
            if (!file.isUploadedToServer && !file.exceedsFilepickerSizeLimit()) {
                viewModel.onFileUploadCancel(position, file)
            } else {
                viewModel.onFileRemoved(position, file)
            }
        }, "Cancel")
    }

    // endregion

    // region leaving

    /**
     * Saves the row being edited and leaves. Finishing needs every required field (the first one
     * missing is shown instead) and asks the server to send the report's alerts; leaving a new
     * report in which nothing was entered drops it.
     */
    fun closeControllerWithFieldsChecking(onFinishedClicked: Boolean) {
        // Saved first so the checks below see the value just typed.
        persistRow(focusedRow)

        // An index among all fields; -1 means none was found.
        val invalidFieldIndex = viewModel.findFirstNotValidFieldIndex()
        val countOfFilledFields = viewModel.findCountOfFilledFields()

        if (onFinishedClicked && invalidFieldIndex != -1) {
            // Mapped back to a shown row; a field folded away gives -1, so there is no scroll, but
            // the dialog still appears.
            val row = viewModel.getFieldViewModels().value.indexOf(viewModel.getAllFieldViewModels().value[invalidFieldIndex])
            if (row >= 0) {
                binding.recyclerView.smoothScrollToPosition(row)
            }
            showDialog("Required Fields", "Please fill in all required fields, marked with *, before finishing.", "OK")
            return
        }

        // && binds tighter than ||, so on back a new report is dropped when nothing is filled, or
        // when the one filled field is a default title; one filled custom title keeps it.
        // Finishing never drops the report.
        if (!onFinishedClicked && viewModel.report.temporary &&
                (countOfFilledFields == 0 || countOfFilledFields == 1 && viewModel.isReportTitleDefault())) {
            viewModel.markReportDeleted()
        } else {
            // The alert request is true only when finishing.
            viewModel.setRequireReportAlert(onFinishedClicked)
            viewModel.finalEnsureReportTitle(invalidFieldIndex, countOfFilledFields)
            viewModel.ensureReport()
        }
        // Pops in every case except the required-field return above.
        router.popController(this)
    }

    override fun handleBack(): Boolean {
        // Back always goes through the checks, and the event is always consumed.
        closeControllerWithFieldsChecking(false)
        return true
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Asked on every attach from API 23 up; the system shows no prompt for permissions already
        // granted.
        if (SDK_INT >= M) {
            // Address rows and the pictures taken here carry the device location.
            requestPermissions(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), REQUEST_LOCATION_PERMISSIONS)
        }
    }

    override fun onDetach(view: View) {
        // The row being edited is saved before a picker opens and when the screen goes away.
        if (viewSaveNeeded || isBeingDestroyed) {
            persistRow(focusedRow)
            // Reset so the next detach saves only when asked again or when the screen is being
            // destroyed.
            viewSaveNeeded = false
        }
        super.onDetach(view)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The location service restarts whatever the grant result, but only for this request code.
        if (requestCode == REQUEST_LOCATION_PERMISSIONS) {
            viewModel.restartLocationService()
        }
    }

    // endregion

    /**
     * Rows are diffed by field view model; a header is always rebound, since folding changes its
     * arrow but not its identity.
     */
    private inner class FormFieldsAdapter(
            data: Observable<List<FormFieldViewModel>>,
            lifecycleTransformer: Observable.Transformer<List<FormFieldViewModel>, List<FormFieldViewModel>>
    ) : RxDiffRecyclerViewAdapter<FormViewHolder<*>, FormFieldViewModel>(data, lifecycleTransformer, {
        // onCreateViewHolder below builds every row from its view type.
        throw IllegalStateException("Form rows are created by view type")
    }) {

        override fun onDataChanged() {
            // The diff dispatched by RxDiffRecyclerViewAdapter updates the rows.
        }

        // The view type is the field type's index, which onCreateViewHolder turns back into the
        // type.
        override fun getItemViewType(position: Int): Int = data.value[position].viewType.typeIndex

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormViewHolder<*> =
                createViewHolder(parent, FormFieldViewModel.ViewType.fromTypeIndex(viewType))

        override fun onViewAttachedToWindow(holder: FormViewHolder<*>) {
            super.onViewAttachedToWindow(holder)
            // onAttach runs after super and onDetach before super, so a row holds its
            // subscriptions only while attached.
            holder.onAttach()
        }

        override fun onViewDetachedFromWindow(holder: FormViewHolder<*>) {
            holder.onDetach()
            super.onViewDetachedFromWindow(holder)
        }

        // The same object means the same row; two fields with equal content are still different
        // rows.
        override fun areItemsTheSame(oldItem: FormFieldViewModel?, newItem: FormFieldViewModel?, oldPosition: Int, newPosition: Int): Boolean =
                oldItem === newItem

        override fun areContentsTheSame(oldItem: FormFieldViewModel?, newItem: FormFieldViewModel?, oldPosition: Int, newPosition: Int): Boolean =
                oldItem === newItem && oldItem !is HeaderFormFieldViewModel
    }

    /**
     * The line that closes the rows of a nested option; it shows nothing of its field.
     */
    private class DividerViewHolder(view: View) : FormViewHolder<FormFieldViewModel>(view)

    companion object {
        /**
         * Matched in onRequestPermissionsResult; results with other codes go only to super.
         */
        const val REQUEST_LOCATION_PERMISSIONS = 1

        /** Spinner label to the unit written after the value. */
        val DIMENSION_UNITS = linkedMapOf(
                "Inches" to "in",
                "Feet" to "ft",
                "Yards" to "yd",
                "Millimeters" to "mm",
                "Centimeters" to "cm",
                "Meters" to "m")

        /**
         * linkedMapOf keeps insertion order, so units are offered in the order written.
         */
        val MASS_UNITS = linkedMapOf(
                "Ounces" to "oz",
                "Pounds" to "lb",
                "Tons" to "t",
                "Grams" to "g",
                "Kilograms" to "kg")

        /**
         * The values are the unit symbols with the degree sign.
         */
        val TEMPERATURE_UNITS = linkedMapOf(
                "Fahrenheit" to "°F",
                "Celsius" to "°C")
    }
}
