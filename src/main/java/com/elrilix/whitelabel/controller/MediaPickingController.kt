/*
 * Lets subclasses obtain images, videos or arbitrary files from the camera, a gallery or document
 * picker, or a file chooser, copies each result into app storage, and reports the paths through
 * overridable callbacks. A public entry such as pickImage sets the mode fields. Then
 * pickWithPermission checks or requests runtime permissions and, through openMediaSource, starts
 * the camera or a picker with startActivityForResult. onActivityResult and
 * onRequestPermissionsResult route by request code either back into a launcher or into onPicked
 * and onListPicked. Those two copy content off the main thread with RxJava Observables and deliver
 * file paths on the main thread. The mode fields, cameraFileUri and cameraFileFilename are state
 * shared across these steps.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.OnItemSelected
import com.elrilix.whitelabel.extensions.showCustomDialogWithoutCancel
import com.elrilix.whitelabel.extensions.showErrorDialog
import com.elrilix.whitelabel.extensions.showSelectPictureDialog
import com.elrilix.whitelabel.extensions.toAndroidBundle
import com.elrilix.whitelabel.extensions.encodeUTF8
import com.elrilix.whitelabel.util.FileUtil
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.ViewModel
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

/**
 * Subclasses receive results by overriding the onImagePicked, onVideoPicked, onCameraImagePicked
 * and onFilePicked hooks. Every hook is empty here, so a result reaches nothing unless the
 * matching hook is overridden.
 */
abstract class MediaPickingController<VM : ViewModel>(
    viewModel: VM?,
    bundle: Bundle
) : BaseController<VM>(viewModel, bundle) {
    /**
     * Content URI handed to the capture app as EXTRA_OUTPUT. The REQUEST_CODE_CAMERA branch reads
     * it back, so it is saved and restored across instance state.
     */
    private var cameraFileUri: Uri? = null
    /**
     * Absolute path of the file last prepared by createFileUri. copyFileIfNeeded writes its output
     * here, and each createFileUri call that gets past its permission check overwrites it.
     */
    var cameraFileFilename: String? = null
    /**
     * Set to true only by the file-picker branch when more items were chosen than
     * MAX_SELECTED_IMAGES. Nothing in this class resets it to false.
     */
    var hasPickedTooManyFiles: Variable<Boolean> = Variable(false)
    /**
     * Set by pick and pickMultiple before any launch. It decides whether pickers allow multiple
     * selection and whether gallery results are read from clipData.
     */
    private var pickMultiple = false
    /**
     * openMediaSource uses this flag and allowGallery to choose between the source dialog, the
     * camera alone, and the external source alone.
     */
    private var allowCamera = true
    private var allowGallery = true
    /**
     * Also selects the MIME filters, the capture action, the file prefix and extension, and which
     * callback receives the result.
     */
    private var pickingImages = true // false: picking videos

    companion object {
        const val KEY_TAG = "MediaPicking"
        /**
         * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState. The two methods
         * must use the same names.
         */
        const val KEY_CAMERA_FILE_URI = "MediaPickingController.cameraFileUri"
        const val KEY_CAMERA_FILE_FILENAME = "MediaPickingController.cameraFileFilename"
        const val KEY_ALLOW_CAMERA = "MediaPickingController.allowCamera"
        const val KEY_ALLOW_GALLERY = "MediaPickingController.allowGallery"

        /**
         * Activity request codes. onActivityResult dispatches on them and hands any other code to
         * the superclass.
         */
        const val REQUEST_CODE_GALLERY = 3
        const val REQUEST_CODE_CAMERA = 4

        /**
         * Permission request codes matched in onRequestPermissionsResult. Any code without a
         * branch there falls through to the superclass.
         */
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_PICK = 2
        const val REQUEST_PERMISSION_CAMERA_FOR_PHOTO = 16
        const val REQUEST_MEDIA_PERMISSIONS_CODE = 42 // Код для новых разрешений
        const val REQUEST_PHOTO_PICKER_REQUEST_CODE = 73
        const val REQUEST_PHOTO_PICKER_VIDEO_REQUEST_CODE = 74
        const val REQUEST_PHOTO_PICKER_MULTI_SELECT_REQUEST_CODE = 75

        const val REQUEST_MEDIA_RESULT = 43

        /**
         * REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_CREATE_FILE has no branch in
         * onRequestPermissionsResult, so its answer goes to the superclass.
         */
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_CREATE_FILE = 9
        /**
         * Both the read and the write storage codes lead to browseFiles when granted.
         */
        const val REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 1000
        const val REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 1001
        const val RESULT_FILEPICKER = 2000

        /**
         * Pixel cap on the side chosen as the scaling reference. It applies only when
         * copyFileIfNeeded redraws a rotated image; unrotated images keep their size.
         */
        const val MAX_IMAGE_DIMENSION = 1920
        /**
         * Cap on URIs taken from a multi-item result in the gallery, file-picker and photo-picker
         * branches. The REQUEST_MEDIA_RESULT branch and fetchAccessibleImageUris use their own
         * literal 10.
         */
        const val MAX_SELECTED_IMAGES = 10
    }

    /**
     * Creates the controller from a Bundle alone, with no view model.
     */
    constructor(bundle: Bundle) : this(null, bundle)

    /**
     * Builds the Android Bundle from viewModel.bundle through toAndroidBundle.
     */
    constructor(viewModel: VM) : this(viewModel, viewModel.bundle.toAndroidBundle())

    /**
     * Only the camera URI, the file name and the two source flags are saved. After recreation
     * pickingImages and pickMultiple return to their defaults (images, single), so a result that
     * arrives then is handled as a single image.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_CAMERA_FILE_URI, cameraFileUri)
        outState.putString(KEY_CAMERA_FILE_FILENAME, cameraFileFilename)
        outState.putBoolean(KEY_ALLOW_CAMERA, allowCamera)
        outState.putBoolean(KEY_ALLOW_GALLERY, allowGallery)
    }

    /**
     * getBoolean returns false for a missing key, so a bundle without these keys turns off both
     * the camera and the gallery flags.
     */
    protected override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        cameraFileUri = savedInstanceState.getParcelable(KEY_CAMERA_FILE_URI)
        cameraFileFilename = savedInstanceState.getString(KEY_CAMERA_FILE_FILENAME)
        allowCamera = savedInstanceState.getBoolean(KEY_ALLOW_CAMERA)
        allowGallery = savedInstanceState.getBoolean(KEY_ALLOW_GALLERY)
    }

    @SuppressLint("WrongThread")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For every handled code, a result that is not RESULT_OK, or that lacks the data the
        // branch needs, is ignored and no callback runs.
        when (requestCode) {
            // This is the result of launchGallery. Even in multiple mode the result may carry a
            // single URI in data rather than in clipData, so both shapes are handled.
            REQUEST_CODE_GALLERY -> if (resultCode == Activity.RESULT_OK && data != null) {
                if (pickMultiple) {
                    val clipData = data.clipData
                    if (clipData == null) {
                        onPicked(false, data.data!!, true)
                    } else {
                        val list = ArrayList<Uri>()
                        // Items beyond MAX_SELECTED_IMAGES are dropped without notice. For
                        // example, 14 chosen items yield 10 URIs.
                        val count = kotlin.math.min(clipData.itemCount, MAX_SELECTED_IMAGES)
                        for (i in 0..<count) {
                            val item = clipData.getItemAt(i)
                            list.add(item.uri)
                        }

                        // Starts the sequential copy chain at position 0 with an empty
                        // accumulator. onListPicked calls itself until the accumulator is as long
                        // as the list.
                        onListPicked(list, true, ArrayList<String>(), 0)
                    }
                } else {
                    onPicked(false, data.data!!, true)
                }
            }

            // The capture app writes into cameraFileUri, so the result intent is not read. copy is
            // false, so copyFileIfNeeded keeps the existing cameraFileFilename and, for images,
            // re-encodes into that same path.
            REQUEST_CODE_CAMERA -> if (resultCode == Activity.RESULT_OK && this.cameraFileUri != null) {
                onPicked(true, this.cameraFileUri!!, false)
            }

            // This is the result of launchMediaPicker. Each URI is kept only if its
            // content-resolver MIME type matches the current mode; a mismatch is skipped silently.
            REQUEST_MEDIA_RESULT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val clipData: ClipData? = data.clipData
                    if (clipData != null) {
                        // Множественный выбор
                        val imageUris = mutableListOf<Uri>()
                        for (i in 0 until clipData.itemCount) {
                            // The hard-coded 10 counts accepted items only, so rejected items of
                            // the wrong media type do not use up the limit.
                            if (imageUris.size >= 10) break
                            val uri = clipData.getItemAt(i).uri
                            // A missing activity or an unknown type makes the comparison false, so
                            // the item is skipped.
                            val mimeType = activity?.contentResolver?.getType(uri)
                            if (mimeType?.startsWith(if (pickingImages) "image/" else "video/") == true) {
                                imageUris.add(uri)
                            }
                        }
                        // This call is made even when nothing matched. With an empty list
                        // onListPicked returns at once, because 0 equals 0 in its guard.
                        onListPicked(imageUris, true, ArrayList(), 0)
                    } else {
                        // Одиночный выбор
                        val uri = data.data
                        // A null URI or a MIME mismatch yields no callback at all.
                        if (uri != null) {
                            val mimeType = activity?.contentResolver?.getType(uri)
                            if (mimeType?.startsWith(if (pickingImages) "image/" else "video/") == true) {
                                onPicked(false, uri, true)
                            }

                        }

                    }
                }
            }

            // This is the result of browseFiles. The isFilePicker argument routes delivery to
            // onFilePicked, with name, size, extension and MIME type, instead of the image and
            // video hooks.
            RESULT_FILEPICKER -> if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.clipData == null) {
                    onPicked(false, data.data!!, true, true)
                } else {
                    if (data.clipData != null) {
                        val clipData = data.clipData!!
                        val list = mutableListOf<Uri>()
                        // The flag is raised before the list is cut. For example, 12 items set the
                        // flag and only the first 10 are processed.
                        if (clipData.itemCount > MAX_SELECTED_IMAGES) {
                            hasPickedTooManyFiles.value = true
                        }
                        val count = kotlin.math.min(clipData.itemCount, MAX_SELECTED_IMAGES)
                        for (i in 0..<count) {
                            val item = clipData.getItemAt(i)
                            list.add(item.uri)
                        }
                        onListPicked(list, true, ArrayList<String>(), 0, true)
                    }
                }
            }


            // Results of the single-image and video modes of launchImagePicker. Both use the
            // single-item path, and pickingImages chooses the callback.
            REQUEST_PHOTO_PICKER_REQUEST_CODE, REQUEST_PHOTO_PICKER_VIDEO_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && data != null) {
                onPicked(false, data.data!!, true)
            }

            // Result of launchImagePicker in multi-image mode, handled like a gallery result with
            // the same cap.
            REQUEST_PHOTO_PICKER_MULTI_SELECT_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && data != null) {
                val clipData = data.clipData
                if (clipData == null) {
                    onPicked(false, data.data!!, true)
                } else {
                    val list = mutableListOf<Uri>()
                    val count = kotlin.math.min(clipData.itemCount, MAX_SELECTED_IMAGES)
                    for (i in 0..<count) {
                        list.add(clipData.getItemAt(i).uri)
                    }
                    onListPicked(list, true, ArrayList<String>(), 0)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Single-permission requests look only at grantResults[0]. An empty array, which can mean
        // the request was interrupted, counts as a denial.
        when (requestCode) {
            REQUEST_PERMISSION_CAMERA_FOR_PHOTO -> if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                // Calls launchCamera again, which re-checks CAMERA and this time creates the
                // output file and starts the capture.
                launchCamera()
            } else {
                showErrorDialog(
                    if (pickingImages) "Could not select images" else "Could not select videos",
                    null,
                    {})
            }

            // A denial here also pops this controller from the router. The camera denial above
            // leaves the screen open.
            REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_PICK -> if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                pickWithPermission()
            } else {
                showErrorDialog(
                    if (pickingImages) "Could not select images" else "Could not select videos",
                    null,
                    { router.popController(this) })
            }

            // The permissions are re-queried one by one instead of read from grantResults. This is
            // because the request asked for a varying set, and partial grants lead to different
            // outcomes.
            REQUEST_MEDIA_PERMISSIONS_CODE -> {
                if (grantResults.isNotEmpty()) {

                    val readImagesGranted = (ActivityCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED)

                    val accessMediaLocationGranted = (ActivityCompat.checkSelfPermission(
                        activity!!,
                        Manifest.permission.ACCESS_MEDIA_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED)

                    // Evaluated only on API 34 and above, where the user can allow access to
                    // selected photos only.
                    val visualUserSelected =
                        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                                ActivityCompat.checkSelfPermission(
                                    activity!!,
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                                ) == PackageManager.PERMISSION_GRANTED

                    // Full image access plus location opens the picker. On API 34+, selected-photo
                    // access plus location instead reads the images already accessible through
                    // MediaStore. Every other case shows a dialog whose confirm action opens the
                    // app's settings page.
                    when {
                        readImagesGranted && accessMediaLocationGranted -> {
                            launchMediaPicker()
                        }
                        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
                            if (visualUserSelected && accessMediaLocationGranted) {
                                fetchAccessibleImageUris()
                            } else {
                                // Each label falls back to an empty string when no activity is
                                // attached.
                                var storageErrorText = activity?.getString(R.string.picker_storage_error)
                                    ?: ""
                                var storageSettingsText = activity?.getString(R.string.picker_storage_settings)
                                    ?: ""
                                var cancelText = activity?.getString(R.string.cancel) ?: ""

                                showCustomDialogWithoutCancel(
                                    "",
                                    storageErrorText,
                                    storageSettingsText,
                                    { goToAppSettings() },
                                    cancelText,
                                    {}
                                )

                            }

                        else -> {
                            var storageErrorText = activity?.getString(R.string.picker_storage_error)
                                ?: ""
                            var storageSettingsText = activity?.getString(R.string.picker_storage_settings)
                                ?: ""
                            var cancelText = activity?.getString(R.string.cancel) ?: ""

                            showCustomDialogWithoutCancel(
                                "",
                                storageErrorText,
                                storageSettingsText,
                                { goToAppSettings() },
                                cancelText,
                                {}
                            )

                        }
                    }
                } else {
                    //Помилка обробки результат дозволу

                    showErrorDialog(
                        if (pickingImages) "Could not select images" else "Could not select videos",
                        null,
                        {}
                    )

                }
            }


            // A denial shows a plain error and, unlike the pick denial, leaves the controller
            // open.
            REQUEST_PERMISSION_READ_EXTERNAL_STORAGE -> if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                browseFiles()
            } else {
                showErrorDialog(
                    "Could not select file"
                )
            }

            REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE -> if (grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                browseFiles()
            } else {
                showErrorDialog(
                    "Could not select file"
                )
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Opens this app's details page in system settings so the user can change permissions by hand.
     * No result is awaited, so the user has to start the pick again afterwards.
     */
    private fun goToAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // use the applicationId or packageName of your app
            data = Uri.fromParts("package", activity!!.packageName, null)
        }
        startActivity(intent)
    }


    /**
     * Used when only selected-photo access was granted. It queries MediaStore for image rows,
     * builds a content URI from each row ID, and passes at most 10 of them to onListPicked. If no
     * row is found, no callback and no message follow.
     */
    private fun fetchAccessibleImageUris() {
        val imageUris = mutableListOf<Uri>()
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE)
        // The LIKE pattern filters on the MIME column inside the query, and the loop checks the
        // prefix again for each row.
        val selection = "${MediaStore.Images.Media.MIME_TYPE} LIKE ?"
        val selectionArgs = arrayOf("image/%")

        activity
            ?.contentResolver?.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val mimeTypeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)

                // The loop stops after 10 URIs even if more rows match. Rows come in the
                // provider's default order because sortOrder is null.
                while (cursor.moveToNext() && imageUris.size < 10) {
                    val mimeType = cursor.getString(mimeTypeColumn)
                    if (mimeType?.startsWith("image/") == true) {
                        val id = cursor.getLong(idColumn)
                        // Each row URI is the collection URI with the numeric ID appended as its
                        // last segment.
                        val uri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id.toString()
                        )
                        imageUris.add(uri)
                    }
                }
            }

        if (imageUris.isNotEmpty()) {
            onListPicked(imageUris, true, ArrayList(), 0)
        }
    }


    /**
     * Uses the system photo picker for the current mode. In multi-image mode EXTRA_PICK_IMAGES_MAX
     * limits the selection to 10. Results return under the three REQUEST_PHOTO_PICKER codes
     * handled in onActivityResult.
     */
    @Deprecated(message = "is good but for location picking from image doesn't work")
    private fun launchImagePicker() {
        val intent = Intent(MediaStore.ACTION_PICK_IMAGES)
        if (pickingImages) {
            intent.setType("image/*")
            if (pickMultiple) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 10)  // максимум выбранных изображений
                startActivityForResult(intent, REQUEST_PHOTO_PICKER_MULTI_SELECT_REQUEST_CODE)
            } else {
                startActivityForResult(intent, REQUEST_PHOTO_PICKER_REQUEST_CODE)
            }
        } else {
            intent.setType("video/*")
            startActivityForResult(intent, REQUEST_PHOTO_PICKER_VIDEO_REQUEST_CODE)
        }
    }

    /**
     * ACTION_GET_CONTENT picker used on API 33+ once the media permissions pass. Its result lands
     * in the REQUEST_MEDIA_RESULT branch, which filters by MIME type and keeps at most 10 items.
     */
    private fun launchMediaPicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        if (pickingImages) {
            intent.setType("image/*")

            if (pickMultiple) {
                intent.apply {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    putExtra("android.content.extra.SIZE_LIMIT", 10)
                }
            }
        } else {
            intent.setType("video/*")
        }
        intent.apply {
            // Asks providers to offer only content already present on the device.
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }
        startActivityForResult(intent, REQUEST_MEDIA_RESULT)
    }

    /**
     * On API 33+ the source dialog comes first, and media permissions are checked only when the
     * external source is chosen; the camera path does its own CAMERA check. Below API 33,
     * WRITE_EXTERNAL_STORAGE must be granted before the dialog appears, and the external source is
     * launchGallery.
     */
    private fun pickWithPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            openMediaSource {
                if (checkMediaPermissions()) {
                    launchMediaPicker()
                } else {
                    requestMediaPermissions()
                }
            }
        } else {
            // Для Android < 13 (API < 33) старая логика
            if (ActivityCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                openMediaSource { launchGallery() }
            } else {
                val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                // Without a pending rationale the system request is made directly; its denial then
                // arrives in onRequestPermissionsResult. When a rationale is due, an indefinite
                // snackbar lets the user retry.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    requestPermissions(permission, REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_PICK)
                } else {
                    val text = if (pickingImages) "Could not select images" else "Could not select videos"

                    // The controller's view must be attached here, or view!! throws.
                    Snackbar.make(this.view!!, text, Snackbar.LENGTH_INDEFINITE)
                        .setAction(
                            android.R.string.ok
                        ) { requestPermissions(permission, REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_PICK) }
                        .show()
                }
            }
        }
    }

    /**
     * Returns true when at least one image read permission and ACCESS_MEDIA_LOCATION are both
     * granted. For example, on API 34 with selected-photo access and location granted it returns
     * true. Below API 33 the list is empty, so any() is false and so is the result.
     */
    private fun checkMediaPermissions(): Boolean {
        val requiredPermissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requiredPermissions += Manifest.permission.READ_MEDIA_IMAGES
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                requiredPermissions += Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            }
        }
        val locationPermissionsGranted = requiredPermissions.any {
            ActivityCompat.checkSelfPermission(
                activity!!,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
        return if (locationPermissionsGranted) {
            ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.ACCESS_MEDIA_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            false
        }
    }

    /**
     * Asks for the same read permissions that checkMediaPermissions tests, plus
     * ACCESS_MEDIA_LOCATION from API 29. The answer arrives under REQUEST_MEDIA_PERMISSIONS_CODE.
     */
    private fun requestMediaPermissions() {
        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions += Manifest.permission.READ_MEDIA_IMAGES
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions += Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions += Manifest.permission.ACCESS_MEDIA_LOCATION
        }

        requestPermissions(permissions.toTypedArray(), REQUEST_MEDIA_PERMISSIONS_CODE)
    }

    /**
     * In the dialog, item 0 is the camera and item 1 is the external source; any other index does
     * nothing. If only one source is allowed it starts directly. If neither is allowed, the else
     * branch still launches the external source, because it does not check allowGallery.
     */
    private fun openMediaSource(launchExternalSource: () -> Unit) {
        if (allowCamera && allowGallery) {
            showSelectPictureDialog(object : OnItemSelected {
                override fun onSelect(which: Int) {
                    when (which) {
                        0 -> launchCamera()
                        1 -> launchExternalSource()
                    }
                }
            })
        } else {
            if (allowCamera) {
                launchCamera()
            } else {
                launchExternalSource()
            }
        }
    }

    /**
     * Receives the copied path of a single gallery or picker image.
     */
    open fun onImagePicked(filename: String) {}

    /**
     * Called once per item of a multi-image result. isEnd is true only for the last item.
     */
    open fun onImagePicked(filename: String, isEnd: Boolean) {}

    /**
     * Receives the path of a video from either single or list handling.
     */
    open fun onVideoPicked(filename: String) {}

    /**
     * Receives the path of a photo taken with the camera, after copyFileIfNeeded has re-encoded
     * it.
     */
    open fun onCameraImagePicked(filename: String) {}

    /**
     * Receives a single picked file. filePath is either the copy in app storage or, above the size
     * threshold, the path of the URI itself.
     */
    open fun onFilePicked(
        fileName: String,
        fileSize: Long,
        fileExtension: String,
        fileMimeType: String,
        filePath: String,
    ) {
    }

    /**
     * List variant of the file callback; isEnd marks the last item.
     */
    open fun onFilePicked(
        fileName: String,
        fileSize: Long,
        fileExtension: String,
        fileMimeType: String,
        filePath: String,
        isEnd: Boolean
    ) {
    }

    /**
     * Handles one URI. The file-picker path reads the name, size and MIME type first. It then
     * reports large files by URI path without copying, and copies smaller ones before reporting
     * them. The media path goes through copyFileIfNeeded and chooses the callback from
     * pickingImages and isCamera.
     */
    private fun onPicked(
        isCamera: Boolean = false,
        fileUri: Uri,
        copy: Boolean,
        isFilePicker: Boolean = false,

        ) {
        if (isFilePicker) {

            val fileName = FileUtil.getFileNameFromUri(fileUri, applicationContext!!) ?: ""
            val fileSize = FileUtil.getFileSizeFromUri(fileUri, applicationContext!!)?.toLongOrNull()
            val mimeType =
                FileUtil.getFileMimeTypeFromUri(fileUri, applicationContext!!) ?: ""
            val extension =
                FileUtil.getFileExtensionFromMimeType(mimeType)

            // If the size is missing or not numeric, the method returns without any callback.
            if (fileSize == null) return

            // Items larger than 50000000 are not copied; onFilePicked receives the path of the URI
            // instead of a local file.
            if (fileSize > 50000000L) {
                onFilePicked(fileName, fileSize, extension, mimeType, fileUri.path!!)
            } else {
                // copyFileFromUri returns null, after requesting the write permission itself, when
                // that permission is missing. The safe call then skips subscribe and nothing is
                // delivered for this pick.
                copyFileFromUri(fileUri)?.onError { it.printStackTrace() }
                    ?.subscribe(
                        { filename ->
                            onFilePicked(
                                fileName,
                                fileSize,
                                extension,
                                mimeType,
                                filename.absolutePath
                            )
                        })
            }

        } else {
            // An empty suffix means createFileUri names the single file by timestamp alone.
            copyFileIfNeeded(fileUri, copy, "").onError { it.printStackTrace() }
                .subscribe({ filename ->
                    if (pickingImages) {
                        if (isCamera) {
                            onCameraImagePicked(filename.absolutePath)
                        } else {
                            onImagePicked(filename.absolutePath)
                        }
                    } else {
                        onVideoPicked(filename.absolutePath)
                    }
                })
        }
    }

    /**
     * Processes the URIs one at a time. Each step handles the item at currentPosition, appends its
     * path to filesList and fires the callback with isEnd once filesList is as long as listOfUri.
     * It then calls itself with the next position, from inside the subscription for copied items,
     * so copies never overlap. For example, with 3 URIs the third callback sees size 3 and isEnd
     * true, and the fourth call returns at the guard.
     */
    fun onListPicked(
        listOfUri: List<Uri>,
        copy: Boolean,
        filesList: MutableList<String>,
        currentPosition: Int,
        isFilePicker: Boolean = false
    ) {
        // Stops once every URI has a path. The same check stops an empty list before it is
        // indexed.
        if (!(filesList.size != listOfUri.size)) return
        val element = listOfUri[currentPosition]
        if (isFilePicker) {
            var fileName = FileUtil.getFileNameFromUri(element, applicationContext!!) ?: ""
            val fileSize = FileUtil.getFileSizeFromUri(element, applicationContext!!)?.toLongOrNull()
            var mimeType =
                FileUtil.getFileMimeTypeFromUri(element, applicationContext!!) ?: ""
            var extension =
                FileUtil.getFileExtensionFromMimeType(mimeType) ?: ""

            // Unlike onPicked, an unknown size does not skip the item. The item is copied, and its
            // size is taken from the length of the copied file.
            if (fileSize != null && fileSize > 50000000L) {
                filesList.add(element.path!!)
                onFilePicked(
                    fileName,
                    fileSize!!,
                    extension,
                    mimeType,
                    element.path!!,
                    filesList.size == listOfUri.size
                )
                // Uncopied large items move on at once, while copied items move on only when their
                // copy emits.
                onListPicked(listOfUri, copy, filesList, currentPosition + 1, isFilePicker = true)
            } else {
                copyFileFromUri(element)?.onError { it.printStackTrace() }
                    ?.subscribe { uri ->
                        filesList.add(uri.absolutePath)

                        onFilePicked(
                            fileName,
                            fileSize ?: uri.length(),
                            extension,
                            mimeType,
                            uri.absolutePath,
                            isEnd = filesList.size == listOfUri.size
                        )
                        onListPicked(
                            listOfUri,
                            copy,
                            filesList,
                            currentPosition + 1,
                            isFilePicker = true
                        )
                    }
            }

        } else {
            // The position serves as the file-name suffix, so files in one batch get distinct
            // names even within the same millisecond. For example, item 2 becomes
            // JPEG_<timestamp>2.jpg.
            copyFileIfNeeded(element, copy, currentPosition.toString()).onError { it.printStackTrace() }
                .subscribe { uri ->
                    if (pickingImages) {
                        filesList.add(uri.absolutePath)
                        if (filesList.size == listOfUri.size) {
                            onImagePicked(uri.absolutePath, true)
                        } else {
                            onImagePicked(uri.absolutePath, false)
                        }
                        onListPicked(listOfUri, copy, filesList, currentPosition + 1)
                    } else {
                        onVideoPicked(uri.absolutePath)
                    }
                }
        }
    }

    // Public API

    fun pickImage(allowCamera: Boolean, allowGallery: Boolean) {
        // Single-image entry. The two flags decide whether the source dialog, the camera, or the
        // external source is offered.
        pick(true, allowCamera, allowGallery)
    }

    fun pickMultipleImage(allowCamera: Boolean, allowGallery: Boolean) {
        // Multi-image entry. A photo taken with the camera is still a single image, delivered
        // through onCameraImagePicked.
        pickMultiple(true, allowCamera, allowGallery)
    }

    fun pickVideo(allowCamera: Boolean, allowGallery: Boolean) {
        // Single-video entry, using the capture and picker intents for video.
        pick(false, allowCamera, allowGallery)
    }

    /**
     * Sets all mode state before pickWithPermission, because every later step and the result
     * routing read these fields.
     */
    private fun pick(image: Boolean, allowCamera: Boolean, allowGallery: Boolean) {
        pickingImages = image
        pickMultiple = false
        this.allowCamera = allowCamera
        this.allowGallery = allowGallery

        pickWithPermission()
    }

    private fun pickMultiple(image: Boolean, allowCamera: Boolean, allowGallery: Boolean) {
        // Same as pick, but turns on multiple selection.
        pickingImages = image
        pickMultiple = true
        this.allowCamera = allowCamera
        this.allowGallery = allowGallery

        pickWithPermission()
    }

    private fun launchCamera() {
        // Without CAMERA permission it requests it, and onRequestPermissionsResult calls this
        // method again. With the permission it creates the output file, grants write access on it,
        // and starts the capture.
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Below API 33 without storage permission, createFileUri issues its own permission
            // request and returns null.
            cameraFileUri = createFileUri()
            val captureIntent = Intent(
                if (pickingImages) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE
            )
            // Grants write access on the output URI to each package that resolves the capture
            // intent, in addition to the flags set on the intent below.
            for (resInfo in activity!!.packageManager.queryIntentActivities(
                captureIntent,
                PackageManager.MATCH_DEFAULT_ONLY
            )) {
                val packageName = resInfo.activityInfo.packageName
                activity!!.grantUriPermission(
                    packageName,
                    cameraFileUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                )
            }
            // setFlags replaces any flags already on the intent, and addFlags then adds read
            // access on top.
            captureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri)
            startActivityForResult(captureIntent, REQUEST_CODE_CAMERA)
        } else {
            val permission =
                arrayOf<String>(Manifest.permission.CAMERA)
            requestPermissions(permission, REQUEST_PERMISSION_CAMERA_FOR_PHOTO)
        }
    }

    /**
     * Document picker used below API 33 once the storage permission is granted. Below KITKAT it
     * uses ACTION_GET_CONTENT, without the multiple-selection extra.
     */
    private fun launchGallery() {
        val intent: Intent?
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = Intent(Intent.ACTION_GET_CONTENT)
        } else {
            intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, pickMultiple)
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        }
        intent.apply {

            putExtra(Intent.EXTRA_LOCAL_ONLY, true)

        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The MIME filter follows the mode, so a video pick cannot return images from this picker.
        val filter = if (pickingImages) "image/*" else "video/*"
        intent.setType(filter)
        startActivityForResult(intent, REQUEST_CODE_GALLERY)
    }

    /**
     * Public overload with an empty suffix. It overwrites cameraFileFilename as a side effect.
     */
    fun createFileUri(): Uri? {
        return createFileUri("")
    }


    /**
     * Builds a timestamped path in the app's external Pictures directory, stores it in
     * cameraFileFilename, and returns a FileProvider content URI for it. Below API 33 this needs
     * WRITE_EXTERNAL_STORAGE. Without it, cameraFileFilename stays as it was, a request or a
     * rationale snackbar is shown, and null is returned.
     */
    private fun createFileUri(suffix: String): Uri? {
        var uri: Uri? = null
        if (ActivityCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ) {
            // Prepare the picture file name
            @SuppressLint("SimpleDateFormat") val timeStamp =
                SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date())
            // Resulting names look like <dir>/JPEG_<timestamp>.jpg, or <dir>/VID_<timestamp>3.mp4
            // for video item 3 of a batch.
            val prefix = if (pickingImages) "JPEG" else "VID"
            val extension = if (pickingImages) ".jpg" else ".mp4"
            cameraFileFilename =
                applicationContext!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .toString() + "/" + prefix + "_" + timeStamp + suffix + extension
            Log.d(KEY_TAG, "create file for image: $cameraFileFilename")
            if (cameraFileFilename != null) {
                // The authority must match a FileProvider declared for this app, or getUriForFile
                // throws.
                uri = FileProvider.getUriForFile(
                    activity!!, "com.elrilix.completecare.provider",
                    File(cameraFileFilename!!)
                )
            }
        } else {
            val permission =
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(
                    permission,
                    REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_CREATE_FILE
                )
            } else {
                Snackbar.make(this.view!!, "Could not create file", Snackbar.LENGTH_INDEFINITE)
                    .setAction(
                        android.R.string.ok
                    ) {
                        requestPermissions(
                            permission,
                            REQUEST_PERMISSION_WRITE_EXTERNAL_FOR_CREATE_FILE
                        )
                    }
                    .show()
            }
        }
        return uri
    }


    /*
     * Copies the passed-in file into the app data folder and transfers any
     * (and very relevant!) EXIF tags, as certain image metadata is important
     * (such as GPS latitude and longitude)
     */
    fun copyFileIfNeeded(uri: Uri, copy: Boolean, suffix: String): Observable<File> {
        // With copy true, a new timestamped target path is created first. With copy false, the
        // target stays the current cameraFileFilename, or, if none is set, the last segment of the
        // URI used as a relative file name.
        if (copy) {
            createFileUri(suffix)
        }
        val path = cameraFileFilename ?: uri.toString().substringAfterLast('/')
        val file: File = File(path)

        // The work runs on a new thread at subscription, and emissions are observed on the main
        // thread, so subscribers may touch the UI.
        return Observable.create(
            Action1<Emitter<File>> { sub ->
                try {
                    // Images are always decoded and re-encoded as JPEG, whatever copy says. Videos
                    // are byte-copied only when copy is true; otherwise the target file is emitted
                    // untouched.
                    if (pickingImages) {
                        var inputStream: InputStream? = null
                        var contentResolver: ContentResolver? = null
                        contentResolver = applicationContext!!.getContentResolver()
                        // This stream is used only to read the EXIF orientation; the bitmap is
                        // decoded from the URI again below.
                        inputStream = contentResolver.openInputStream(uri)!!

                        val exif = ExifInterface(inputStream)
                        val orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED
                        )

                        // Only the three plain rotations are handled. Mirrored or undefined
                        // orientations become 0, and the image is saved without rotation.
                        var rotationInDegrees = when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                            else -> 0f
                        }

                        var bitmap = MediaStore.Images.Media.getBitmap(
                            activity!!.contentResolver,
                            uri
                        )
                        if (bitmap == null && sub != null) {
                            sub!!.onError(java.lang.Exception("Empty image bitmap"))
                        }
                        // Images with no rotation are written at their original size with quality
                        // 60.
                        if (rotationInDegrees == 0f) {
                            FileOutputStream(file).use { out ->
                                bitmap!!.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    60,
                                    out
                                )
                            }
                        } else {
                            val initialWidth = bitmap!!.width
                            val initialHeight = bitmap.height

                            var width = 0
                            var height = 0

                            // Chooses the side to cap. A portrait image rotated 180 has its height
                            // capped; every other case caps the width. For example, 4000x3000
                            // rotated 90 becomes 1920x1440, and 3000x4000 rotated 180 also becomes
                            // 1440 wide and 1920 high.
                            if ((bitmap.width <= bitmap.height)
                                && (rotationInDegrees != 90f && rotationInDegrees != 270f)
                            ) {
                                height = kotlin.math.min(MAX_IMAGE_DIMENSION, initialHeight)
                                width = (height * (initialWidth.toFloat() / initialHeight)).toInt()
                            } else {
                                width = kotlin.math.min(MAX_IMAGE_DIMENSION, initialWidth)
                                height = (width * (initialHeight.toFloat() / initialWidth)).toInt()
                            }
                            val matrix = Matrix()

                            // The scale factors map the source to the target size. The rotation is
                            // applied after scaling, so createBitmap produces the reduced, upright
                            // image, which is written at quality 70.
                            val scaleWidth = width.toFloat() / initialWidth
                            val scaleHeight = height.toFloat() / initialHeight

                            matrix.setScale(scaleWidth, scaleHeight)
                            matrix.postRotate(rotationInDegrees)

                            FileOutputStream(file).use { out ->
                                Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    initialWidth,
                                    initialHeight,
                                    matrix,
                                    false
                                )
                                    .compress(Bitmap.CompressFormat.JPEG, 70, out)
                            }
                        }


                        // Copies the EXIF tags from the source URI into the new file, since
                        // Bitmap.compress writes none. This keeps metadata such as the GPS
                        // position.
                        FileUtil.transferExifData(applicationContext!!, uri, file)
                    } else if (copy) {
                        FileOutputStream(file).use { out ->
                            activity!!.contentResolver.openInputStream(uri)
                                .use { stream -> stream!!.copyTo(out) }
                        }
                    }

                    sub?.onNext(file)
                    sub?.onCompleted()
                } catch (e: Exception) {
                    e.printStackTrace()
                    sub?.onError(e)
                }
            },
            Emitter.BackpressureMode.NONE
        ).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .onError { it.printStackTrace() }
    }

    /**
     * On API 33 and above this check passes without the legacy permission.
     */
    private fun checkReadExtStoragePermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            applicationContext!!,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Same pattern for write access; copyFileFromUri depends on it.
     */
    private fun checkWriteExtStoragePermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            activity!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * Requests only on API 23 and above. A grant is handled under
     * REQUEST_PERMISSION_READ_EXTERNAL_STORAGE, which then opens browseFiles.
     */
    private fun askReadExtStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission =
                arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)
            requestPermissions(permission, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * A grant of this request also leads to browseFiles.
     */
    private fun askWriteExtStoragePermission() {
        val permission =
            arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        requestPermissions(permission, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Opens a chooser for openable documents with multiple selection allowed. The first allowed
     * MIME type is set as the intent type, and EXTRA_MIME_TYPES widens the filter to the whole
     * list. Results return under RESULT_FILEPICKER.
     */
    private fun browseFiles() {
        val getContentIntent = Intent(Intent.ACTION_GET_CONTENT)
        getContentIntent.setType(FileUtil.FILEPICKER_ALLOWED_MIMETYPES[0])
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE)

        getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, FileUtil.FILEPICKER_ALLOWED_MIMETYPES)

        getContentIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val intentURI = Intent.createChooser(getContentIntent, "Choose a file")
        startActivityForResult(intentURI, RESULT_FILEPICKER)
    }

    /**
     * Public entry for generic files. It does not read or change the media mode fields.
     */
    fun initiateFilePicker() {
        if (!checkReadExtStoragePermission()) {
            askReadExtStoragePermission()
        } else {
            browseFiles()
        }
    }

    /**
     * Returns a deferred copy into the app's external files directory, named after the display
     * name of the URI. If WRITE_EXTERNAL_STORAGE is missing, it requests it instead and returns
     * null.
     */
    private fun copyFileFromUri(uri: Uri): Observable<File>? {
        var result: Observable<File>? = null
        if (checkWriteExtStoragePermission()) {
            var fileName = FileUtil.getFileNameFromUri(uri, applicationContext!!) ?: ""
            var tempPath: String? = applicationContext!!.getExternalFilesDir(null)!!.absolutePath
            //Create a new file
            val file: File = File(tempPath, fileName.encodeUTF8())

            result = Observable.create(
                Action1<Emitter<File>> { sub ->
                    try {
                        // If the provider gives no stream, the target file is left empty and is
                        // still emitted.
                        FileOutputStream(file, false).use { out ->
                            applicationContext?.contentResolver?.openInputStream(uri)
                                ?.copyTo(out)
                        }
                        sub?.onNext(file)
                        sub?.onCompleted()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        sub?.onError(e)
                    }
                },
                Emitter.BackpressureMode.NONE
            ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onError { it.printStackTrace() }


        } else {
            val permission =
                arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // The grant is handled under REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE, which
                // opens the file chooser again rather than resuming this copy.
                requestPermissions(permission, REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE)
            } else {
                Snackbar.make(this.view!!, "Could not pick a file", Snackbar.LENGTH_INDEFINITE)
                    .setAction(
                        android.R.string.ok
                    ) {
                        requestPermissions(
                            permission,
                            REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE
                        )
                    }
                    .show()
            }
        }

        return result
    }
}
