/*
 * Base for screens that pair a Conductor controller with a view model. It forwards view create and
 * destroy, attach and detach, and destroy events to the view model, and saves and restores its
 * state through the instance-state bundle. While the view is bound, it follows the view model's
 * intent stream, title and subtitle streams and navigate-up action, and draws the title in bold,
 * upper-cased when the view model asks. It also handles the shared options-menu items: sync
 * manager, home, support, and a QR scanner gated behind a runtime camera permission request. On
 * newer platforms it can also request the notification permission.
 */
package com.elrilix.whitelabel.controller.base

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.rxlifecycle.ControllerEvent
import com.elrilix.whitelabel.App
import com.elrilix.whitelabel.MainActivity
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.QRCameraController
import com.elrilix.whitelabel.controller.SupportController
import com.elrilix.whitelabel.controller.offline_sync.OfflineSyncController
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.extensions.toAndroidBundle
import com.elrilix.whitelabel.extensions.toJvmBundle
import com.elrilix.whitelabel.extensions.toViewModel
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.QRCameraViewModel
import com.elrilix.whitelabel.viewmodel.SupportViewModel
import com.elrilix.whitelabel.viewmodel.offline_sync.OfflineSyncViewModel
import com.trello.rxlifecycle.LifecycleProvider
import java.util.Locale

abstract class BaseController<out VM : com.elrilix.whitelabel.viewmodel.ViewModel>(viewModel: VM?, bundle: Bundle) : RefWatchingController(bundle) {
    /**
    ###Notes:###
    * Override [usesAppbar] to return `false` if your controller doesn't use the appbar
    */

    constructor(bundle: Bundle) : this(null, bundle)
    /**
     * Stores the view model's bundle as the controller's args, so the Bundle constructor can
     * rebuild the same view model later.
     */
    constructor(viewModel: VM) : this(viewModel, viewModel.bundle.toAndroidBundle())

    /**
     * Uses the given view model if there is one. Otherwise it is rebuilt from the bundle, which is
     * the path taken when the controller is recreated through the Bundle constructor.
     */
    val viewModel: VM = viewModel
            ?: bundle.toJvmBundle().toViewModel()

    /**
     * When false, onAttach hides the appbar instead of showing it.
     */
    open val usesAppbar: Boolean = true
    /**
     * Zero means no options menu: onCreateWithActivity enables the menu only for a non-zero
     * resource id.
     */
    abstract val menuResId: Int
    /**
     * Force-unwraps resources, so read it only while the controller is attached to an activity.
     */
    val currentOrientation get() = resources!!.configuration.orientation

    /**
     * Reads the view model's current centering flags, so a change to a flag takes effect on the
     * next title or subtitle update.
     */
    private fun setTitlePosition() {
        toolbar?.setTitleCentered(viewModel.isTitleCentered.value)
        toolbar?.setSubtitleCentered(viewModel.isSubTitleCentered.value)
    }

    /**
     * Upper-cases when the view model's flag is set, so "Home" becomes "HOME", and the bold span
     * runs from 0 to the length of the title passed in.
     */
    private fun setTitle(title: String) {
        val spannableTitle = if (viewModel.isTitleUpperCase.value) {
            SpannableStringBuilder(title.toUpperCase(Locale.getDefault()))
        } else {
            SpannableStringBuilder(title)
        }
        spannableTitle.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar?.title = spannableTitle
    }

    /**
     * Works like setTitle but with a normal-weight span. An empty subtitle is still set, and it
     * replaces the toolbar's current subtitle.
     */
    private fun setSubTitle(subTitle: String) {
        val spannableSubTitle = if (viewModel.isSubTitleUpperCase.value) {
            SpannableStringBuilder(subTitle.toUpperCase(Locale.getDefault()))
        } else {
            SpannableStringBuilder(subTitle)
        }
        spannableSubTitle.setSpan(StyleSpan(Typeface.NORMAL), 0, subTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        toolbar?.subtitle = spannableSubTitle
    }

    /**
     * Kept as a single lazy instance so the same object passed to observeForever in onBindView can
     * be removed in onDestroyView. A fresh lambda would never be removed.
     */
    private val navigateUpObserver by lazy {
        Observer<Unit?> {
            if (router != null) {
                router.popCurrentController()
            }
        }
    }

    /**
     * The Rx subscriptions below end with the controller's lifecycle events. navigateUpAction uses
     * observeForever instead, so it has to be removed by hand.
     */
    override fun onBindView(view: View) {
        super.onBindView(view)
        viewModel.onViewCreate()

        /** Start intents from the view model, showing an error dialog if they fail */
        viewModel.intents.bindToLifecycle(this as LifecycleProvider<ControllerEvent>).subscribe {
            // If startActivity throws, for example when no app can handle the intent, the intent's
            // own error title and message are shown instead of crashing.
            try {
                startActivity(it.intent)
            } catch (e: Exception) {
                showDialog(it.titleForError, it.messageForError, "OK")
            }
        }

        /**Set the appbar title */
        viewModel.titleVariable.asObservable().bindToLifecycle(this as LifecycleProvider<ControllerEvent>).subscribe {
            // Empty titles are ignored, which keeps the fallback title that onAttach set.
            if (it.isNotEmpty()) {
                setTitlePosition()

                if (viewModel.isTitleUpperCase.value) {
                val title = it.toUpperCase(Locale.getDefault())
                    setTitle(title)
                } else {
                    setTitle(it)
                }
            }
        }

        /**Set the appbar subtitle*/
        viewModel.subTitleVariable.asObservable().bindToLifecycle(this as LifecycleProvider<ControllerEvent>).subscribe {
            // Empty subtitles are ignored here, unlike in onAttach.
            if (it.isNotEmpty()) {
                setTitlePosition()
                setSubTitle(it)
            }
        }

        /** Listen for and handle onNavigateUp */
        viewModel.navigateUpAction.observeForever(navigateUpObserver)
    }

    /**
     * onActivated runs before the isBeingDestroyed check, so the view model is told even during
     * teardown. Only the appbar and title updates are skipped.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        viewModel.onActivated()
        if (isBeingDestroyed) {
            return
        }

        if (usesAppbar) {
            appbar?.show()
        } else {
            appbar?.hide()
        }

        setTitlePosition()
        // Falls back to the view model's fixed title while the live title is empty, for example
        // before anything has been assigned.
        setTitle(if (viewModel.titleVariable.value.isEmpty()) {
            viewModel.title
        } else {
            viewModel.titleVariable.value
        })
        setSubTitle(viewModel.subTitleVariable.value)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        viewModel.onDeactivated()
    }

    /**
     * Removes the observer that observeForever added in onBindView. Otherwise navigate-up events
     * would keep reaching a controller whose view is gone.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)

        viewModel.navigateUpAction.removeObserver(navigateUpObserver)
        viewModel.onViewDestroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Stored under KEY_VIEW_MODEL_STATE. The restore below force-unwraps this entry, so saved
        // state without it throws.
        outState.putBundle(KEY_VIEW_MODEL_STATE, viewModel.saveState().toAndroidBundle())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        viewModel.restoreState(savedInstanceState.getBundle(KEY_VIEW_MODEL_STATE)!!.toJvmBundle())
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeStarted(changeHandler, changeType)
        // Hides this controller's options menu while it is leaving and shows it while it is
        // entering.
        setOptionsMenuHidden(!changeType.isEnter)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(menuResId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The framework's android.R.id.home, the toolbar's home button, opens the sync manager,
        // while the app's own R.id.home item pops to the root. Handled items return true, and any
        // other id returns super's result.
        when (item.itemId) {
            android.R.id.home -> launchOfflineSyncManager()
            R.id.home -> goHome()
            R.id.support -> launchSupport()
            R.id.qr_code -> launchQRCode()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Without camera permission, an explanation dialog appears first, and the scanner opens later
     * from onRequestPermissionsResult once access is granted. The analytics event is logged on
     * every tap, whatever the outcome.
     */
    private fun launchQRCode() {
        if (!checkPermissions()) {
            showAskQRPermissionsDialog()
        } else
            openQrCamera()
        (activity?.application as App?)?.analytics?.eventTapQRCodeScanner()
    }

    private fun showAskQRPermissionsDialog() {
        val builder = AlertDialog.Builder(activity!!)
        builder.setTitle(R.string.camera_dialog_title)
        builder.setMessage(R.string.camera_dialog_message)
        // OK starts the system permission request. Cancel only dismisses the dialog, so the
        // scanner stays closed.
        builder.setPositiveButton(R.string.ok) { dialog, _ ->
            dialog.cancel()
            setPermissions()
        }
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.cancel()
        }
        builder.create().show()
    }

    /**
     * A null color resets the toolbar background to colorPrimary.
     */
    fun setAppBarColor(color: Int?) {
        if (color != null) {
            toolbar?.background = ColorDrawable(color)
        } else {
            val color = resources?.getColor(R.color.colorPrimary)
            toolbar?.background = ColorDrawable(color!!)
        }
    }

    /**
     * Launches the Support Controller
     *
     */
    fun launchSupport() {
        router.pushController(RouterTransaction.with(SupportController(SupportViewModel.create()))
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }

    /**
     * Jumps to the top of the controller stack
     *
     */
    fun goHome() {
        // Pops every controller above the root, with a fade.
        router.popToRoot(FadeChangeHandler())
        (activity?.application as App?)?.analytics?.eventTapHome()
    }

    private fun launchOfflineSyncManager() {
        router.pushController(RouterTransaction.with(OfflineSyncController(OfflineSyncViewModel.create()))
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
        (activity?.application as App?)?.analytics?.eventTapSyncManager()
    }

    override fun onCreateWithActivity() {
        super.onCreateWithActivity()
        // Runs once the activity exists, so the options menu is enabled only when menuResId is
        // non-zero.
        setHasOptionsMenu(menuResId != 0)
    }

    /**
     * Check permissions for the camera
     *
     */
    private fun checkPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(applicationContext!!, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request permission for the camera
     *
     */
    private fun setPermissions() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_CAMERA_PERMISSION ->
                for ((i, permission) in permissions.withIndex()) {
                    val grantResult = grantResults[i]
                    if (permission == Manifest.permission.CAMERA && grantResult == PackageManager.PERMISSION_GRANTED) {
                        // User has approved this permission
                        openQrCamera()
                    }
                }
            REQUEST_CODE_POST_NOTIFICATIONS ->
                for ((i, permission) in permissions.withIndex()) {
                    val grantResult = grantResults[i]
                    if (permission == Manifest.permission.POST_NOTIFICATIONS) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            // User has approved this permission
                        } else {
                            // User has rejected this permission
                        }
                    }
                }
        }
    }

    fun launchRequestPostNotificationsPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so nothing is requested on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!isPostNotificationsPermissionGranted()) {
                requestPostNotificationsPermission()
            }
        }
    }

    private fun isPostNotificationsPermissionGranted(): Boolean {
        return ContextCompat.checkSelfPermission(applicationContext!!, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
    }

    private fun requestPostNotificationsPermission() {
        requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE_POST_NOTIFICATIONS)
    }

    /**
     * Open the qrCamera
     *
     */
    private fun openQrCamera() {
        // The scanner is pushed only when hosted by MainActivity. Otherwise the call does nothing.
        if (activity != null && activity is MainActivity) {
            router.pushController(RouterTransaction.with(QRCameraController(QRCameraViewModel.create()))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
        }
    }

    companion object {
        const val KEY_VIEW_MODEL_STATE = "BaseController.ViewModelState"
        /**
         * The two request codes tell onRequestPermissionsResult which request a result belongs to.
         */
        const val REQUEST_CAMERA_PERMISSION = 152
        const val REQUEST_CODE_POST_NOTIFICATIONS = 21232
    }
}
