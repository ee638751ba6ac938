/*
 * Runs a timecard screen where the user picks a supervisor and then taps in, meal, back-in and out
 * buttons, each of which updates the view model and saves. View model streams drive the displayed
 * times, which buttons are active for each workday status, and the back-in button's timer label.
 * The map view gets every lifecycle call from this controller. Once location permission is held,
 * the map centres on the device's last known location, which is cached in shared preferences as a
 * fallback. The supervisor chooser is a drop-down list of view model names filtered by the search
 * text, and a pick writes the supervisor back to the view model, which activates the in button.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.bindView
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.hideKeyboardWithAppWindowToken
import com.elrilix.whitelabel.extensions.log
import com.elrilix.whitelabel.extensions.showCustomDialogWithoutCancel
import com.elrilix.whitelabel.util.RxRecyclerViewAdapter
import com.elrilix.whitelabel.util.RxViewHolder
import com.elrilix.whitelabel.util.animateDropDown
import com.elrilix.whitelabel.util.animateDropDownArrow
import com.elrilix.whitelabel.util.animateViewToView
import com.elrilix.whitelabel.util.bindToLifecycle
import com.elrilix.whitelabel.viewmodel.MyTimeCardViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.jakewharton.rxbinding.view.clicks
import com.jakewharton.rxbinding.widget.textChanges
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.synthetic.main.controller_my_timecard.view.*
import rx.Observable
import rx.lang.kotlin.onError

class MyTimeCardController : BaseController<MyTimeCardViewModel> {
    /**
     * Created in onBindSupervisorChooserView, so it stays null until the view is first bound.
     */
    private var supervisorDataAdapter: SupervisorsRxDiffRecyclerViewAdapter? = null
    override val layoutResId = R.layout.controller_my_timecard
    override val menuResId = R.menu.create_timecard_menu
    /**
     * Assigned inside the map callback once location permission is held.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    lateinit var handler: Handler

    constructor(bundle: Bundle) : super(bundle)

    constructor(viewModel: MyTimeCardViewModel) : super(viewModel)

    /**
     * Binds the chooser first, then fills times from any stored timecard so they show before the
     * view model streams emit.
     */
    override fun onBindView(view: View, viewState: Bundle?) {
        onBindSupervisorChooserView(view)

        // Only in, meal and out times come from the stored timecard; the back-in time is set
        // solely by the mealOut stream below.
        viewModel.myTimecard?.let {
            view.inTime.text = it.inDate?.let { date -> getTimeInAMPM(date) }
            view.mealTime.text = it.mealIn?.let { date -> getTimeInAMPM(date) }
            view.outTime.text = it.outDate?.let { date -> getTimeInAMPM(date) }
        }

        // MapView needs its lifecycle forwarded by hand, and onCreate must run before getMapAsync
        // or any later map call.
        view.mapView.onCreate(viewState)

        // For example, latitude 40.712776 shows as "40.7128° N". The map is cleared before the
        // marker is added, so only the latest position is marked.
        viewModel.getLocation().asObservable().bindToLifecycle(this).onError { it.printStackTrace() }.subscribe { location ->
            if (location != null) {
                view.locationLat.setText("${String.format("%.4f", location.latitude)}° N")
                view.locationLon.setText("${String.format("%.4f", location.longitude)}° W")
                view.mapView.getMapAsync { map ->
                    val options = com.google.android.gms.maps.model.MarkerOptions()
                    options.position(location)
                    map.clear()
                    map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(location))
                    map.addMarker(options)
                }
            } else {
                view.locationLat.setText("")
                view.locationLon.setText("")
            }
        }

        // mapHidden is an overlay shown over the map whenever the map is disabled.
        viewModel.getMapEnabled().asObservable().bindToLifecycle(this).onError { it.printStackTrace() }.subscribe { enabled ->
            if (enabled) {
                view.mapHidden.visibility = View.GONE
                view.mapView.setEnabled(true)
            } else {
                view.mapHidden.visibility = View.VISIBLE
                view.mapView.setEnabled(false)
            }
        }

        // Taps on an inactive button are ignored, because setStatusForView sets isActivated and
        // only an active button acts. Every accepted tap is followed by saveCommand.
        view.inButton.clicks().bindToLifecycle(this).subscribe {
            if (view.inButton.isActivated) {
                viewModel.onInClick()
                viewModel.saveCommand()
            }
        }
        // Null values are skipped, so the label keeps its previous text.
        viewModel.inDate.asObservable().bindToLifecycle(this).subscribe {
            if (it != null) {
                view.inTime.text = getTimeInAMPM(it)
            }
        }

        view.mealButton.clicks().bindToLifecycle(this).subscribe {
            if (view.mealButton.isActivated) {
                viewModel.onMealClick()
                viewModel.saveCommand()
            }

        }

        viewModel.mealIn.asObservable().bindToLifecycle(this).subscribe {
            if (it != null) {
                view.mealTime.text = getTimeInAMPM(it)
            }
        }

        view.backInButton.clicks().bindToLifecycle(this).subscribe {
            if (view.backInButton.isActivated) {
                viewModel.onBackInClick()
                viewModel.saveCommand()
            }
        }
        viewModel.mealOut.asObservable().bindToLifecycle(this).subscribe {
            if (it != null) {
                view.backInTime.text = getTimeInAMPM(it)
            }
        }

        view.outButton.clicks().bindToLifecycle(this).subscribe {
            if (view.outButton.isActivated) {
                viewModel.onOutClick()
                viewModel.saveCommand()
            }
        }
        viewModel.outDate.asObservable().bindToLifecycle(this).subscribe {
            if (it != null) {
                view.outTime.text = getTimeInAMPM(it)
            }
        }

        // All four buttons are reset to inactive and the chooser is locked before the status
        // enables anything. In enables meal and out, MealWaiting and BackIn enable only out, Meal
        // enables back-in and out, and Out enables nothing. Any other status unlocks the chooser.
        // No branch activates the in button; only a non-null supervisor emission does.
        viewModel.workdayStatus.asObservable().bindToLifecycle(this).subscribe {
            view.supervisorChooser.isEnabled = false
            view.supervisorChooser.supervisorChooserDropdownArrow.visibility = View.GONE
            setStatusForView(listOf(view.inButton, view.mealButton, view.backInButton, view.outButton), false)
            when (it) {
                MyTimeCardViewModel.Status.In -> {
                    setStatusForView(listOf(view.mealButton, view.outButton), true)
                }

                MyTimeCardViewModel.Status.MealWaiting -> {
                    setStatusForView(listOf(view.outButton), true)
                }

                MyTimeCardViewModel.Status.Meal -> {
                    setStatusForView(listOf(view.backInButton, view.outButton), true)
                }

                MyTimeCardViewModel.Status.BackIn -> {
                    setStatusForView(listOf(view.outButton), true)
                }

                MyTimeCardViewModel.Status.Out -> {
                }

                else -> {
                    view.supervisorChooser.isEnabled = true
                    view.supervisorChooser.supervisorChooserDropdownArrow.visibility = View.VISIBLE
                }
            }
        }
        // A null timer string restores the default back-in label; otherwise the running timer text
        // replaces it.
        viewModel.mealTimerString.asObservable().bindToLifecycle(this).subscribe {
            if (it == null) {
                view.backInButton.text = resources?.getString(R.string.back_in)
            } else {
                view.backInButton.text = it
            }
        }
    }

    /**
     * Destroys the map together with the view, matching the onCreate call in onBindView.
     */
    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        view.mapView.onDestroy()
    }

    /**
     * Pan mode is set while this screen enters and resize mode when it leaves, so the next screen
     * gets resize behaviour back.
     */
    override fun onChangeStarted(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        if (changeType.isEnter) {
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        } else {
            activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        super.onChangeStarted(changeHandler, changeType)
    }

    /**
     * Saves the map's state into the same bundle that onBindView later hands to mapView.onCreate.
     */
    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        view.mapView.onSaveInstanceState(outState)
    }

    /**
     * Permission is checked again on each attach, so returning from the settings page with
     * location granted sets the map up.
     */
    override fun onAttach(view: View) {
        super.onAttach(view)
        view.mapView.onResume()

        setupMapWithPermission(view)
    }


    override fun onDetach(view: View) {
        super.onDetach(view)
        view.mapView.onPause()
    }

    /**
     * Sets both the colour and isActivated. The button click handlers check isActivated, so this
     * is what enables or disables each action.
     */
    fun setStatusForView(views: List<View>, status: Boolean) {
        for (v in views) {
            v.setBackgroundColor(if (status) v.getColor(R.color.colorAccent) else v.getColor(R.color.timecard_hint))
            v.isActivated = status
        }
    }

    /**
     * Formats in UTC with a US locale; for example, 14:05 UTC becomes "02:05 PM". A new formatter
     * is built on every call.
     */
    fun getTimeInAMPM(date: Date): String {
        val sdf = SimpleDateFormat("hh:mm a", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(date)
    }

    /**
     * The default view comes from this.view!!, which is used when called from
     * onRequestPermissionsResult and throws if the view is gone.
     */
    private fun setupMapWithPermission(view: View = this.view!!) {
        var fineLocationPermission = ActivityCompat.checkSelfPermission(activity!!,
                Manifest.permission.ACCESS_FINE_LOCATION)
        var coarseLocationPermission = ActivityCompat.checkSelfPermission(activity!!,
                Manifest.permission.ACCESS_COARSE_LOCATION)

        // The map is set up if either permission is held. On API levels below 23 with neither
        // granted, nothing happens.
        if (fineLocationPermission != PackageManager.PERMISSION_GRANTED && coarseLocationPermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

                // The rationale counts only when both permissions want one. Otherwise the request
                // goes out with code 5, which onRequestPermissionsResult handles. With a
                // rationale, the map is disabled and a dialog offers the settings page or closes
                // the screen.
                val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_COARSE_LOCATION)
                        && ActivityCompat.shouldShowRequestPermissionRationale(activity!!, Manifest.permission.ACCESS_FINE_LOCATION)
                if (!showRationale) {
                    requestPermissions(permissions, 5)
                } else {
                    viewModel.getMapEnabled().value = false

                    showCustomDialogWithoutCancel("", activity?.getString(R.string.timecard_location_error)
                            ?: "", activity?.getString(R.string.timecard_go_to_settings)
                            ?: "", {
                        goToLocationSettings()
                    }, activity?.getString(R.string.cancel) ?: "", { router.popCurrentController() })
                }
            }
        } else {
            // The map shows the my-location dot but not its button, and all gestures are off, so
            // the user cannot pan away.
            view.mapView.getMapAsync { googleMap: GoogleMap ->
                googleMap.getUiSettings().setCompassEnabled(true)
                googleMap.getUiSettings().setMyLocationButtonEnabled(false)
                googleMap.isMyLocationEnabled = true
                googleMap.uiSettings.setAllGesturesEnabled(false)

                // lastLocation may give null when no recent fix exists. A non-null result is
                // stored as floats for later fallback.
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
                val task = fusedLocationClient?.lastLocation

                task?.addOnSuccessListener { location: Location? ->
                    val startCamera: LatLng?
                    if (location != null) {
                        startCamera = LatLng(location.latitude, location.longitude)
                        activity!!.getSharedPreferences("pref_location", 0).edit().apply {
                            putFloat("def_lat", startCamera.latitude.toFloat())
                            putFloat("def_long", startCamera.longitude.toFloat())
                        }.apply()
                    } else {
                        // Fall back to the last stored location, if any
                        val preference = activity!!.getSharedPreferences("pref_location", 0)
                        val latitude = preference.getFloat("def_lat", 0F)
                        val longitude = preference.getFloat("def_long", 0F)
                        // Because getFloat defaults to 0, a stored coordinate of exactly 0 is
                        // treated the same as no stored value.
                        startCamera = if (latitude != 0F && longitude != 0F)
                            LatLng(latitude.toDouble(), longitude.toDouble())
                        else
                            null
                    }

                    if (startCamera != null) {
                        // Zoom 15 with no animation. Pushing the position into the view model then
                        // triggers the location subscription, which fills the coordinates and sets
                        // the marker.
                        val cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(startCamera, 15f)
                        googleMap.moveCamera(cameraUpdate)

                        viewModel.getLocation().value = startCamera
                    }
                }
            }

            // Set at once, before the async map callback has run.
            viewModel.getMapEnabled().value = true
        }
    }

    /**
     * Code 5 matches the request made in setupMapWithPermission.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        log("controller onRequestPermissionsResult")
        if (requestCode == 5) {
            // The map is set up if either fine or coarse location was granted; the screen is
            // closed only when both are denied.
            if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
                setupMapWithPermission()
            } else {
                router.popCurrentController()
            }
        }
    }


    /**
     * Wires the search field, the open/close toggle, the selected name and the supervisor list.
     */
    private fun onBindSupervisorChooserView(view: View) {
        // Each text change is sent as a string into viewModel.supervisorSearch. onBackpressureDrop
        // discards changes that arrive faster than they are consumed.
        val searchText = view.supervisorChooserEditText.textChanges().map { it.toString() }
                .bindToLifecycle(this).onBackpressureDrop()
        searchText.bindTo(viewModel.supervisorSearch)

        // Visibility is read once before animating, so the text swap, list and arrow all animate
        // the same way. The keyboard is hidden when the list was open at the time of the tap.
        view.supervisorChooser.clicks().bindToLifecycle(this).onBackpressureDrop().subscribe {
            val isVisible = view.supervisorChooserRecycleView.visibility == View.VISIBLE
            view.supervisorChooserText.animateViewToView(view.supervisorChooserEditText, isVisible)
            view.supervisorChooserRecycleView.animateDropDown(isVisible)
            view.supervisorChooserDropdownArrow.animateDropDownArrow(isVisible)
            if (isVisible) {
                view.supervisorChooserEditText.hideKeyboardWithAppWindowToken()
            }
        }
        // Choosing a supervisor is what first activates the in button.
        viewModel.supervisor.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe {
            if (it != null) {
                view.supervisorChooserText.text = viewModel.supervisorObjectToNameSurname(it)
                setStatusForView(listOf(view.inButton), true)
            } else {
                view.supervisorChooserText.text = ""
            }
        }

        val supervisorsNameSurnameObservable = viewModel.getSupervisorsNameSurname().asObservable()
        // The adapter renders the view model's name list and stops at the lifecycle end via
        // bindToLifecycle().
        supervisorDataAdapter = SupervisorsRxDiffRecyclerViewAdapter(supervisorsNameSurnameObservable, bindToLifecycle(), { parent -> supervisorViewHolder(parent) })

        // Runs for each row bind. Even positions get the primary background and odd ones the
        // secondary, so row 0 is primary and row 1 secondary. A row tap calls performClick on the
        // chooser, which closes the list through the same toggle.
        supervisorDataAdapter!!.viewBindingSubject.asObservable().bindToLifecycle(this).onBackpressureDrop().subscribe { viewBindingData ->
            viewBindingData.viewHolder.itemView.setBackgroundColor(getColor(when (viewBindingData.position % 2 == 0) {
                true -> R.color.primaryListBackground
                false -> R.color.secondaryListBackground
            }))
            bindSupervisorsViewHolder(viewBindingData.viewHolder, viewBindingData.data, object : ClickListener {
                override fun onClick() {
                    view.supervisorChooser.performClick()
                }

            })
        }
        view.supervisorChooserRecycleView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            adapter = supervisorDataAdapter
        }
    }

    /**
     * Only acts when the list is open; the visible state is passed to the animations, as in the
     * chooser toggle.
     */
    private fun collapseChoosers(view: View) {
        val isVisible = view.supervisorChooserRecycleView.visibility == View.VISIBLE
        if (isVisible) {
            view.supervisorChooserRecycleView.animateDropDown(isVisible)
            view.supervisorChooserDropdownArrow.animateDropDownArrow(isVisible)
        }
    }

    /**
     * Maps the display name back to a supervisor object from the current list, then stores both
     * the object and its id in the view model.
     */
    private fun setSupervisor(userSupervisorString: String) {
        val user = viewModel.supervisorNameSurnameToObject(userSupervisorString, viewModel.supervisors.getValue())
        viewModel.supervisor.setValue(user)
        viewModel.supervisorId = user.id
    }

    private fun supervisorViewHolder(parent: ViewGroup) =
            SupervisorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_user, parent, false))

    inner class SupervisorsRxDiffRecyclerViewAdapter(data: Observable<List<String>>,
                                                     lifecycleTransformer: Observable.Transformer<List<String>, List<String>>,
                                                     viewHolderFactory: (parent: ViewGroup) -> SupervisorViewHolder
    ) : RxRecyclerViewAdapter<SupervisorViewHolder, String>(
            data, lifecycleTransformer, viewHolderFactory
    )

    /**
     * Each bind adds a fresh click subscription on the row root. A tap selects that name, then
     * runs the callback.
     */
    private fun bindSupervisorsViewHolder(viewHolder: SupervisorViewHolder, data: String, clickListener: ClickListener) {
        viewHolder.supervisorName.text = data
        viewHolder.rootView.clicks().subscribe {
            setSupervisor(data)
            clickListener.onClick()
        }
    }

    /**
     * Both views are looked up lazily, by id, from the inflated row_user layout.
     */
    class SupervisorViewHolder(view: View) : RxViewHolder(view) {
        val rootView: View by bindView(R.id.row_user_root)
        val supervisorName: TextView by bindView(R.id.user_tv)
    }

    /**
     * Opens this app's system details page, where the user can grant location permission.
     */
    private fun goToLocationSettings() {
        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val activity = activity!!
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    /**
     * Lets a row binding trigger an action on the controller's view, such as closing the chooser.
     */
    interface ClickListener {
        fun onClick()
    }

}
