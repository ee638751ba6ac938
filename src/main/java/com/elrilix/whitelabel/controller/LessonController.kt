/*
 * Drives the screen for creating or editing a lesson, keeping its text field, three spinners and
 * photo strip in step with a LessonViewModel through Rx bindings. onBindView wires user input into
 * the view model's values, restores earlier choices, and reacts to the save command's success and
 * error streams. The view binding lives from inflateBindingView until onDestroyView. onBindView
 * must create the Handler before onAttach starts the one-second refresh loop, which onDetach
 * stops. Picked or captured images are passed to the view model, which feeds them back through its
 * images stream.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.databinding.ControllerLessonBinding
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setRxCommand
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showNotSynchedEmailDialog
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LessonVerificationException
import com.elrilix.whitelabel.viewmodel.LessonViewModel
import com.elrilix.whitelabel.viewmodel.PhotoViewerViewModel
import com.elrilix.whitelabel.widget.HintArrayAdapter
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.itemSelections
import com.jakewharton.rxbinding.widget.textChanges
import rx.lang.kotlin.onError

class LessonController : MediaPickingController<LessonViewModel> {
    constructor(bundle: Bundle) : super(bundle) {}

    constructor(viewModel: LessonViewModel) : super(viewModel) {}

    private var _binding: ControllerLessonBinding? = null
    /**
     * Throws if read before inflateBindingView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    override val layoutResId: Int get() {
        // the view is created by inflateBindingView
        return 0
    }

    override val menuResId: Int get() {
        return R.menu.support_home
    }

    override fun inflateBindingView(inflater: LayoutInflater, container: ViewGroup): View {
        _binding = ControllerLessonBinding.inflate(inflater, container, false)
        return binding.root
    }

    lateinit var handler: Handler
    override fun onBindView(view: View) {
        super.onBindView(view)

        // A successful save closes this screen by popping it off the router.
        viewModel.saveCommand.elements.bindToLifecycle(this)
                .subscribe {
                    router.popController(this)
                }

        // Like the success stream, this subscription is bound to the lifecycle.
        viewModel.saveCommand.errors.bindToLifecycle(this)
                .subscribe {
                    // Verification failures show their own message; any other error gets a generic
                    // one.
                    if (it is LessonVerificationException) {
                        showErrorDialog(it.errorMessage)
                    } else {
                        showErrorDialog("An error occurred while saving this lesson. Please try again.")
                    }
                }

        // The stored description is set before subscribing to textChanges, so it is pushed back
        // into the view model as its own value.
        binding.etDescription.setText(viewModel.description.value)
        binding.etDescription.textChanges().bindToLifecycle(this).map { it.toString() }.bindTo(viewModel.description)

        binding.etDescription.clicks().bindToLifecycle(this).subscribe {
            viewModel.analytics.eventTapLessonAddDescription()
        }

        binding.spnLessonType.run {
            this.isFocusable = true
            this.isFocusableInTouchMode = true
            this.requestFocus()
            // The same HintArrayAdapter setup is used for all three spinners; each differs only in
            // its item list and hint string.
            adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item,
                    android.R.id.text1, viewModel.types, R.string.type)
        }
        binding.spnLessonCategory.adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item,
                android.R.id.text1, viewModel.categories, R.string.category)
        binding.spnLessonPriority.adapter = HintArrayAdapter(activity!!, R.layout.support_simple_spinner_dropdown_item,
                android.R.id.text1, viewModel.priorities, R.string.priority)

        // Push drop down selections to the view model
        binding.spnLessonType.itemSelections().skip(1).map {
            binding.spnLessonType.selectedItem as LessonType
        }.bindToLifecycle(this).bindTo(viewModel.type)

        binding.spnLessonCategory.itemSelections().skip(1).map {
            binding.spnLessonCategory.selectedItem as LessonCategory
        }.bindToLifecycle(this).bindTo(viewModel.category)

        binding.spnLessonPriority.itemSelections().skip(1).map {
            binding.spnLessonPriority.selectedItem as Int
        }.bindToLifecycle(this).bindTo(viewModel.priority)

        // Restore state for drop down lists
        viewModel.type.value?.let { binding.spnLessonType.setViewModelSelection(viewModel.types.indexOf(it)) }
                ?: run {
                    binding.spnLessonType.setViewModelSelection(binding.spnLessonType.adapter.count)
                }

        viewModel.category.value?.let { binding.spnLessonCategory.setViewModelSelection(viewModel.categories.indexOf(it)) }
                ?: run {
                    binding.spnLessonCategory.setViewModelSelection(binding.spnLessonCategory.adapter.count)
                }

        // Priorities are matched with indexOfFirst and ==, so a stored priority of 3 selects the
        // first entry equal to 3.
        viewModel.priority.value?.let { value ->
            binding.spnLessonPriority.setViewModelSelection(viewModel.priorities.indexOfFirst { it == value })
        } ?: run {
            binding.spnLessonPriority.setViewModelSelection(binding.spnLessonPriority.adapter.count)
        }

        // Each emission redraws the photo strip; the callbacks below read the images list from
        // that emission, so positions refer to it.
        viewModel.images.asObservable().bindToLifecycle(this).onError {
            it.printStackTrace()
        }.subscribe { images ->
            binding.containerPhotos.setImages(false, viewModel.syncManager.accountManager.user!!.id, images, { position ->
                viewModel.analytics.eventTapLessonRemovePhoto()
                // Removal only happens after the user confirms with OK.
                showDialog("Remove Photo?", "", "OK", { viewModel.onImageRemoved(images[position]) }, "Cancel")
            }, { image, view ->
                router.pushController(RouterTransaction.with(PhotoViewerController(PhotoViewerViewModel.create(images[image]))).pushChangeHandler(VerticalChangeHandler()).popChangeHandler(VerticalChangeHandler()))
            })
        }

        binding.btnAddPhoto.setOnClickListener {
            viewModel.analytics.eventTapLessonAddPhoto()
            // Opens the multi-image picker; each picked file comes back through onImagePicked.
            pickMultipleImage(true, true)
        }


        binding.btnEmailLesson.setOnClickListener {
            // Sends at once only when the lesson is synced and currentLessonStatusBeforeEmailing
            // is -1 or lower; a value of 0, or an unsynced lesson, shows the not-synced dialog,
            // whose confirm sends anyway.
            if (viewModel.lessonSynchStatus.value && viewModel.currentLessonStatusBeforeEmailing <= -1) {
                viewModel.sendLessonEmail()
            } else {
                showNotSynchedEmailDialog { viewModel.sendLessonEmail() }
            }
        }

        binding.btnFinished.setRxCommand(this, viewModel.saveCommand)

        // The email button shows only once the lesson has been saved.
        binding.btnEmailLesson.setVisible(viewModel.saved)

        // Must run before onAttach, since startUiUpdate posts through this handler.
        handler = Handler()
    }

    /**
     * Hides and reshows the photo container, then schedules itself again, so it repeats every
     * second until removed.
     */
    private val uiRefresh = Runnable {
        binding.containerPhotosRL.visibility = View.GONE
        binding.containerPhotosRL.visibility = View.VISIBLE
        startUiUpdate()
    }

    private fun startUiUpdate() {
        handler.postDelayed(uiRefresh, 1000)
    }

    private fun stopUiUpdate() {
        handler.removeCallbacks(uiRefresh)
    }


    override fun onAttach(view: View) {
        super.onAttach(view)
        // Runtime permission requests only exist from Android M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            ), 1)
        }
        // Starts the refresh loop each time the view attaches; onDetach removes the pending
        // callback so the loop does not run while detached.
        startUiUpdate()
    }

    override fun onDetach(view: View) {
        stopUiUpdate()
        super.onDetach(view)
    }

    /**
     * The location service is restarted whatever the request code or grant results are.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // need to re-trigger location request
        viewModel.restartLocationService()
    }

    override fun handleBack(): Boolean {
        // An unsaved lesson consumes the back press with a confirm dialog whose OK pops this
        // screen; once saved, returning false leaves back handling to the default.
        if (!viewModel.saved) {
            showDialog("Leave Without Saving?", "Are you sure you want to abandon this lesson without saving it?", "OK", { router.popController(this) }, "Cancel")
            return true
        }
        return false
    }

    override fun onVideoPicked(filename: String): Nothing {
        TODO()
    }

    override fun onImagePicked(filename: String) {
        viewModel.onImageAdded(filename)
    }

    override fun onImagePicked(filename: String, isEnd: Boolean) {
        Log.d("MediaPicking", "onImagePicked with filename: $filename isEnd: $isEnd")

        viewModel.onImageAdded(filename)
    }

    /**
     * The extra true marks the image as coming from the camera rather than the picker.
     */
    override fun onCameraImagePicked(filename: String) {
        viewModel.onImageAdded(filename, true)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // Cleared so the binding does not outlive the view; binding must not be read after this.
        _binding = null
    }
}
