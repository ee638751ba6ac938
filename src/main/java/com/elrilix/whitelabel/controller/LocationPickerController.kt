/*
 * Shows a map where the user picks a location by tapping or by typing an address, then returns the
 * choice to the target controller along with an optional JPEG snapshot of the map. Each tap goes
 * through mapClickSubject to a reverse lookup in the view model, and the result fills the text
 * field. Pressing Done starts a chain: storage permission, then centerCameraToMarkerAndZoom,
 * onCameraIdle, onMapReady, onMapLoaded and onSnapshotReady, which ends in parseAddressAndFinish.
 * That chain relies on the shared fields marker, screenShotNeeded and snapshotMap. The view
 * model's loading calls carry ids 1, 2 and 3 for the initial map, the camera move and the snapshot
 * render.
 */
package com.elrilix.whitelabel.controller

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Criteria
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.core.app.ActivityCompat

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding.widget.RxTextView

import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.controller_location_picker.view.*

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.PublishSubject
import rx.schedulers.Schedulers

/**
 * Implements the four map callbacks so that this controller can be passed as the listener in the
 * snapshot chain; during a save they fire in the order camera idle, map ready, map loaded,
 * snapshot ready.
 */
class LocationPickerController : BaseController<LocationPickerViewModel>,
                                 GoogleMap.SnapshotReadyCallback,
                                 GoogleMap.OnCameraIdleListener,
                                 OnMapReadyCallback,
                                 GoogleMap.OnMapLoadedCallback {

    companion object {
        const val TAG = "LocationPickerView"
        /**
         * onRequestPermissionsResult routes on these codes: 5 re-runs map setup and 6 re-runs the
         * snapshot flow.
         */
        const val REQUEST_PERMISSION_FINE_LOCATION = 5
        const val REQUEST_PERMISSION_STORAGE = 6
    }

    override val layoutResId = R.layout.controller_location_picker

    override val menuResId = 0

    /**
     * Holds the one marker on the map. It is replaced on each tap and removed once the typed text
     * stops matching tappedAddress; its position decides whether a snapshot is taken at all.
     */
    private var marker: Marker? = null
    /**
     * Each emission carries the map and a point. The flatMap in onBindView turns it into an
     * address lookup.
     */
    private val mapClickSubject = PublishSubject<Pair<GoogleMap, LatLng>>()
    /**
     * Set only when the camera is moved to the marker for a snapshot. onCameraIdle clears it so
     * that later idle events do not start a second snapshot.
     */
    private var screenShotNeeded: Boolean = false
    /**
     * Keeps the map received in the snapshot phase so onMapLoaded can unregister its callback and
     * call snapshot on it.
     */
    var snapshotMap: GoogleMap? = null
    lateinit var handler: Handler

    init {
        // RETAIN_DETACH keeps the inflated view, and with it the MapView, while the controller is
        // detached.
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH)
    }

    /**
     * Used when Conductor recreates the controller from a saved Bundle.
     */
    constructor(bundle: Bundle) : super(bundle)

    /**
     * The result reaches target only if it implements LocationPickerListener, because the `as?`
     * cast in parseAddressAndFinish turns any other type into a silent no-op.
     */
    constructor(viewModel: LocationPickerViewModel, target: Controller) : super(viewModel) {
        setTargetController(target)
    }

    override fun onBindView(view: View, viewState: Bundle?) {
        super.onBindView(view)
        log("onBindView")

        handler = Handler()

        // The MapView must get onCreate before setupMapWithPermission calls getMapAsync on it.
        view.mapView.onCreate(viewState)
        setupMapWithPermission(view)

        // textChanges emits the current text when it is subscribed, so this pre-filled value is
        // written straight back into enteredAddress.
        view.editText.setText(viewModel.enteredAddress.value)
        view.editText.apply {
            RxTextView.textChanges(this)
                    .map { it.toString() }
                    .bindToLifecycle(this@LocationPickerController)
                    .doOnNext {
                        // The marker is dropped once the text differs from the looked-up address.
                        // For example, typing an extra character after a tap removes it, and the
                        // save then skips the snapshot because there is no marker position.
                        if (it != viewModel.tappedAddress && marker != null) {
                            marker?.remove()
                            marker = null
                        }
                    }.bindTo(viewModel.enteredAddress)
        }

        view.btnDone.setOnClickListener {

            log("controller onDone click")

            viewModel.startSave()

            var address: String? = null
            var location: LatLng? = null

            // Typed text that is non-empty and differs from tappedAddress wins, and location stays
            // null. Empty text, or text equal to tappedAddress, uses the tapped location and
            // address. parseAddressAndFinish repeats the same rule.
            if (viewModel.enteredAddress.value != viewModel.tappedAddress) {
                if (!viewModel.enteredAddress.value.isNullOrEmpty()) {
                    address = viewModel.enteredAddress.value
                } else {
                    location = viewModel.location
                    address = viewModel.tappedAddress
                }
            } else {
                location = viewModel.location
                address = viewModel.tappedAddress
            }

            // Both are null only when no text is typed, no tapped address exists and no location
            // was set.
            if (address == null && location == null) {
                showDialog("No Location Selected",
                        "Please type or select a location before continuing.",
                        "OK")
            } else {
                // Every branch of the chain started here ends in parseAddressAndFinish, called
                // with either a file path or null.
                takeSnapshotWithPermissions()
            }
        }

        // "Retry Saving" clears the flag and then runs map setup again if there is still no
        // location, or restarts the save. "Continue" finishes with no snapshot, and the last
        // callback hides the spinner.
        viewModel.showSaveCancelRetry.asObservable().bindToLifecycle(this).subscribe {
            if (it) {
                showDialog("Attention",
                        "Map Snapshot requires cellular or wifi network to be saved properly.",
                        "Retry Saving",
                        { retrySaveClick(view) },
                        "Continue Without Snapshot",
                        { parseAddressAndFinish(null) },
                        {
                            view.progressBar.setVisible(false)
                            view.tvLoading.setVisible(false)
                        })
            }
        }

        // Both callbacks reset the flag.
        viewModel.showMapCancelRetry.asObservable().bindToLifecycle(this).subscribe {
            if (it) {
                showDialog("Attention",
                           "Map preview requires network connection. You may enter an address manually at the top of the screen.",
                           "Ok",
                           { viewModel.showMapCancelRetry.value = false },
                           null,
                           null,
                           { viewModel.showMapCancelRetry.value = false })
            }
        }

        // The side effects inside flatMap run on the emitting thread, and only the lookup runs on
        // io. takeUntil(mapClickSubject) completes an older lookup when a newer tap arrives, so
        // results from out-of-order lookups cannot overwrite the text field.
        mapClickSubject
                .bindToLifecycle(this)
                .flatMap { (map, latLng) ->
                    log("mapClickSubject triggered")
                    view.tvLoading.setText(resources?.getString(R.string.finding_location))
                    view.tvLoading.setVisible(true)
                    view.progressBar.setVisible(true)
                    marker?.remove()
                    marker = map.addMarker(MarkerOptions().position(latLng))
                    viewModel.fetchAddressString(latLng)
                            .subscribeOn(Schedulers.io()).takeUntil(mapClickSubject)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.progressBar.setVisible(false)
                    view.tvLoading.setVisible(false)
                    // Setting the text feeds enteredAddress through textChanges. The marker
                    // survives the check above only if this text equals viewModel.tappedAddress.
                    view.editText.setText(it)
                }

        // Enables the map retry dialog before noInternet can report a missing network.
        viewModel.allowMapCancelRetry = true
        if (!verifyAvailableNetwork(activity!!)) {
            viewModel.noInternet()
        }

    }

    /**
     * The retry path depends on state: with no location yet, the map is set up again; otherwise
     * only the save restarts.
     */
    fun retrySaveClick(view: View){
        viewModel.showSaveCancelRetry.value = false
        if(viewModel.location == null) {
            setupMapWithPermission(view)
        }else{
            viewModel.startSave()
        }
    }

    /**
     * Reapplies the address/location rule from Done, stores the location as the next default,
     * stops the view model timers, hands the result to the target and pops this controller.
     */
    internal fun parseAddressAndFinish(filename: String?) {
        log("controller parseAddressAndFinish filename: " + filename)
        var address: String? = null
        var location: LatLng? = null

        if (viewModel.enteredAddress.value != viewModel.tappedAddress) {
            if (!viewModel.enteredAddress.value.isNullOrEmpty()) {
                address = viewModel.enteredAddress.value
            } else {
                location = viewModel.location
                address = viewModel.tappedAddress
            }
        } else {
            location = viewModel.location
            address = viewModel.tappedAddress
        }

        if (address == null && location == null) {
            showDialog("No Location Selected",
                       "Please type or select a location before continuing.",
                       "OK")
        } else {

            //Save location as default location for next time
            val preferences = activity!!.getSharedPreferences("pref_location", Context.MODE_PRIVATE)
            preferences.edit().apply {
                // For a typed-only result the location is null, so the fixed fallback (41.8781,
                // -87.6298) replaces any earlier saved default.
                putFloat("def_lat", if ( location != null ) location!!.latitude.toFloat() else 41.8781F )
                putFloat("def_long", if ( location != null ) location!!.longitude.toFloat() else -87.6298F )
            }.apply()

            // The address is null here only when a location exists. For example, location (41.88,
            // -87.63) with no tappedAddress gives "41.88, -87.63", so the listener always receives
            // a non-null address.
            address = address ?: "${location?.latitude}, ${location?.longitude}"

            viewModel.stopAllTimers()

            (targetController as? LocationPickerListener)?.onLocationPicked(location, address, filename)
            router.popController(this)

        }
    }

    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if (changeType.isEnter) {
            // When pushing the view controller, set the soft input mode to adjust pan
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            // On exit the window is switched to adjust resize.
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        super.onChangeStarted(changeHandler, changeType)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        view.mapView.onSaveInstanceState(outState)
    }

    /**
     * The MapView needs the host lifecycle forwarded: attach/detach map to resume/pause and
     * destroyView maps to destroy.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        view.mapView.onResume()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        view.mapView.onPause()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        view.mapView.onDestroy()
    }

    /**
     * The default argument needs the view to be attached. That includes calls from
     * onRequestPermissionsResult, which pass no view.
     */
    private fun setupMapWithPermission(view: View = getView()!!) {
        log("controller setupMapWithPermission")
        val permissionCheck = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
        val permissionCheck2 = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Setup continues if either location permission is granted. Below SDK 23 with neither
        // granted, nothing happens.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                // When no rationale is needed the permission is requested directly; otherwise an
                // indefinite snackbar asks again once the user presses OK.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(permissions, REQUEST_PERMISSION_FINE_LOCATION)
                } else {
                    Snackbar.make(view, "Could not access location", Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok) { requestPermissions(permissions, REQUEST_PERMISSION_FINE_LOCATION) }.show()
                }
            }
        } else {
            // Id 1 pairs onMapPreparing/onMapReady and startLoading/stopLoading for the first map
            // load. Ids 2 and 3 are used by the snapshot steps.
            viewModel.onMapPreparing(1)
            view.mapView.getMapAsync { map ->
                viewModel.onMapReady(1)
                map.uiSettings.isCompassEnabled = true
                map.uiSettings.isMyLocationButtonEnabled = true
                map.isMyLocationEnabled = true
                map.uiSettings.setAllGesturesEnabled(true)

                val service = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val criteria = Criteria()
                // With enabledOnly=false the best provider is chosen among all providers, and the
                // `!!` throws if none is returned.
                val provider = service.getBestProvider(criteria, false)!!
                val loc = service.getLastKnownLocation(provider)

                val preferences = activity!!.getSharedPreferences("pref_location", Context.MODE_PRIVATE)


                //Use default location if no location is provided
                val def_lat: Float = preferences.getFloat("def_lat", 41.8781F)
                val def_long: Float = preferences.getFloat("def_long", -87.6298F)

                // Camera position comes from the last known fix if there is one, otherwise from
                // the default saved by the previous pick, otherwise from the fixed fallback
                // coordinates.
                val latLng = LatLng(loc?.latitude ?: def_lat.toDouble(), loc?.longitude ?: def_long.toDouble())
                val update = CameraUpdateFactory.newLatLngZoom(latLng, 15F)
                map.moveCamera(update)
                // To move camera to any place that you want, use CameraUpdateFactory.newLatLng(LatLng latLng)
                // To set zoom level according to your needs, use CameraUpdateFactory.zoomTo(float zoom)
                mapClickSubject.onNext(Pair(map, latLng))

                // The starting point was already pushed to mapClickSubject just above, so it gets
                // a marker and an address lookup. Every later tap is handled the same way.
                map.setOnMapClickListener { mapClickSubject.onNext(Pair(map, it)) }
                viewModel.startLoading(1)
                map.setOnMapLoadedCallback{
                    viewModel.stopLoading(1)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        log("controller onRequestPermissionsResult")
        when (requestCode) {
            // The map request proceeds when either fine or coarse location is granted. The
            // snapshot request checks only the first result, which is storage.
            REQUEST_PERMISSION_FINE_LOCATION -> if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                // The retry relies on the default view parameter, so the view must still exist
                // when the result arrives.
                setupMapWithPermission()
            }
            REQUEST_PERMISSION_STORAGE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-enters the snapshot flow now that the storage permission is granted.
                takeSnapshotWithPermissions()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 70, named JPEG_yyyyMMdd_HHmmss.jpg, into the app's
     * external pictures directory, then finishes with that path. A null bitmap returns before
     * finishing.
     */
    override fun onSnapshotReady(bitmap: Bitmap?) {
        log("controller onSnapshotReady")
        if (bitmap == null) {
            return
        }

        var fileNameFull: String?


        val format = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
        val timeStamp = format.format(Date())
        val imageFileName = "JPEG_" + timeStamp + ".jpg"
        fileNameFull = applicationContext!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/" + imageFileName

        try {
            val fos: OutputStream
            fos = FileOutputStream(fileNameFull)

            // use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            log("ImageCapture FileNotFoundException")
            // A failed write finishes with a null path, so the listener gets no file.
            fileNameFull = null
            log("ImageCapture" + e.message)
        } catch (e: IOException) {
            log("ImageCapture IOException")
            fileNameFull = null
            log("ImageCapture" + e.message)
        }

        parseAddressAndFinish(fileNameFull)
    }

    /**
     * Called from Done and again after the storage permission is granted.
     */
    private fun takeSnapshotWithPermissions(view:View = getView()!!) {
        log("controller takeSnapshotWithPermissions")
        val permissionCheck = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (permissionCheck != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { //Android 11 and above don't need to ask for storage permission
            if (Build.VERSION.SDK_INT >= 23) {
                val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(permissions, REQUEST_PERMISSION_STORAGE)
                } else {
                    Snackbar.make(view, "Could not access storage", Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok) { requestPermissions(permissions, REQUEST_PERMISSION_STORAGE) }.show()
                }
            }
        } else {
            // Storage access is available, or not needed, so the camera step comes next.
            centerCameraToMarkerAndZoom()
        }
    }

    /**
     * Without location permission there is no snapshot. Otherwise the camera moves to the marker
     * at the current zoom, and onCameraIdle continues once the move settles.
     */
    private fun centerCameraToMarkerAndZoom(view:View = getView()!!) {
        log("controller centerCameraToMarkerAndZoom")
        val permissionCheck = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
        val permissionCheck2 = ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED && permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            parseAddressAndFinish(null)
        } else {

            if (verifyAvailableNetwork(activity!!)) {
                view.tvLoading.setText(resources?.getString(R.string.saving_snapshot))
                view.tvLoading.setVisible(true)
                view.progressBar.setVisible(true)
                // Id 2 covers the camera move made for the snapshot.
                viewModel.onMapPreparing(2)
                view.mapView.getMapAsync { map ->
                    viewModel.onMapReady(2)

                    // Enable/Disable map UI
                    map.uiSettings.isCompassEnabled = false
                    map.uiSettings.isMyLocationButtonEnabled = false
                    map.uiSettings.setAllGesturesEnabled(false)
                    map.isMyLocationEnabled = false

                    // Registered before moveCamera so that the idle event after the move reaches
                    // onCameraIdle.
                    map.setOnCameraIdleListener(this)

                    // With no marker, for example after the typed text diverged, the listener is
                    // removed and the pick finishes without a snapshot.
                    if (marker?.position != null) {
                        screenShotNeeded = true
                        val update = CameraUpdateFactory.newLatLng(marker?.position!!)
                        map.moveCamera(update)
                    } else {
                        view.progressBar.setVisible(false)
                        view.tvLoading.setVisible(false)
                        screenShotNeeded = false
                        map.setOnCameraIdleListener(null)
                        parseAddressAndFinish(null)
                    }

                    viewModel.startLoading(2)
                    map.setOnMapLoadedCallback{
                        viewModel.stopLoading(2)
                    }

                }
            } else {
                // Without a network the tiles may not render, so the pick finishes without a
                // snapshot.
                screenShotNeeded = false
                parseAddressAndFinish(null)
            }
        }
    }

    /**
     * Passing this as the OnMapReadyCallback sends control on to onMapReady, which sets up the
     * snapshot.
     */
    override fun onCameraIdle() {
        log("controller onCameraIdle")
        if (screenShotNeeded) {
            screenShotNeeded = false
            viewModel.onMapPreparing(3)
            view?.mapView?.getMapAsync(this)
        }
    }

    /**
     * Clears the idle listener and the loaded lambda set by centerCameraToMarkerAndZoom, then
     * registers this so that onMapLoaded takes the snapshot. Without a network it finishes with no
     * file.
     */
    override fun onMapReady(map: GoogleMap) {
        log("controller onMapReady")
        this.viewModel.onMapReady(3)
        snapshotMap = map
        snapshotMap?.setOnCameraIdleListener(null)
        snapshotMap?.setOnMapLoadedCallback(null)

        if (verifyAvailableNetwork(activity!!)) {
            viewModel.startLoading(3)
            snapshotMap?.setOnMapLoadedCallback(this)
        } else {
            parseAddressAndFinish(null)
        }
    }

    /**
     * The loaded callback is removed before snapshot so that later tile loads do not take another
     * one. The image arrives in onSnapshotReady.
     */
    override fun onMapLoaded() {
        log("controller onMapLoaded")
        this.viewModel.stopLoading(3)
        view?.tvLoading?.setVisible(false)
        view?.progressBar?.setVisible(false)
        snapshotMap?.setOnMapLoadedCallback(null)
        snapshotMap?.snapshot(this)
        viewModel.mapLoaded()
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private fun verifyAvailableNetwork(activity: Activity): Boolean {
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    private fun log(string: String) {
        Log.d(TAG, string)
    }

    /**
     * location is null for a typed-only pick, address is never null, and filepath is null whenever
     * no snapshot was written.
     */
    interface LocationPickerListener {
        fun onLocationPicked(location: LatLng?, address: String?, filepath: String?)
    }

}
