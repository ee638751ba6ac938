/*
 * Drives one form row that holds a location value. It wires the add and clear buttons to
 * FormController, and while attached it listens to the row's current value together with the
 * controller's connectivity flag. Each combined emission is routed by the value's type. One path
 * is an empty state that offers only the add button. The other is a snapshot state that shows the
 * map image, progress indicator and display text. The typeface overrides restore the typefaces
 * captured when the holder was built, and detaching cancels any pending map image load.
 */
package com.elrilix.whitelabel.controller.form

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import butterknife.bindView
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.controller.FormController
import com.elrilix.whitelabel.controller.LocationPickerController
import com.elrilix.whitelabel.extensions.addToComposite
import com.elrilix.whitelabel.extensions.cancelRequest
import com.elrilix.whitelabel.extensions.setImageWithCenterCrop
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.extensions.showDialog
import com.elrilix.whitelabel.model.MapSnapshot
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.viewmodel.LocationPickerViewModel
import com.elrilix.whitelabel.viewmodel.form.FieldBackedFormFieldViewModel
import com.elrilix.whitelabel.viewmodel.form.FormFieldViewModel
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class AddressViewHolder(view: View, mainController: FormController) : FieldBackedViewHolder(view, mainController) {

    override var mainController: FormController = mainController

    val content: View by bindView(R.id.containerValue)
    val textView: TextView by bindView(com.elrilix.completecare.R.id.textView)
    /**
     * Reading textView here forces the lazy binding at construction, so the typeface is captured
     * before makeTextItalic can change it; makeTextDefault later restores exactly this value.
     */
    private val defaultTextViewtTypeface = textView.typeface
    val btnAdd: Button by bindView(R.id.btnAdd)
    private val defaultbBtnAddTypeface = btnAdd.typeface
    val btnClear: View by bindView(com.elrilix.completecare.R.id.btnClear)
    val mapSnapshot: ImageView by bindView(R.id.mapSnapshotView)
    val imgContainer: View by bindView(R.id.imgContainer)
    val progress: View by bindView(R.id.progressContainer)

    override fun bind(viewModel: FieldBackedFormFieldViewModel) {
        super.bind(viewModel)

        btnAdd.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormAddLocation(mainController.viewModel.form.id.toString())

            // Because && binds tighter than ||, the dialog shows when both fine and coarse
            // location are denied, or whenever location is disabled; one granted permission plus
            // enabled location opens the picker.
            if (ActivityCompat.checkSelfPermission(mainController.activity!!,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(mainController.activity!!,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                !mainController.isLocationEnabled()) {
                mainController.showDialog(
                    "Location Services are disabled:",
                    "Please turn on location services within settings on your device. ",
                    "OK")
            } else {
                // The row's adapter position is passed to the controller before the picker is
                // pushed, and the picker is given mainController rather than this holder.
                mainController.setRowListener(adapterPosition)
                mainController.router.pushController(RouterTransaction.with(
                    LocationPickerController(
                        LocationPickerViewModel.create(),
                        mainController))
                    .pushChangeHandler(HorizontalChangeHandler())
                    .popChangeHandler(HorizontalChangeHandler()))
            }
        }

        btnAdd.setText(R.string.set_location)

        // ADDRESS rows use 15dp text and every other view type 23dp, applied in
        // density-independent units below.
        val textsize = when (viewModel.viewType) {
            FormFieldViewModel.ViewType.ADDRESS -> 15f
            else -> 23f
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textsize)

        btnClear.setOnClickListener {
            mainController.viewModel.analytics.eventTapMobileFormRemoveLocation(mainController.viewModel.form.id.toString())
            markRequiredField(true)
            mainController.setRowListener(adapterPosition)
            mainController.onLocationRemoved()
        }
    }

    override fun makeTextItalic() {
        super.makeTextItalic()

        // Passing the current typeface keeps its family and only adds the italic style.
        textView.setTypeface(textView.typeface, Typeface.ITALIC)
        btnAdd.setTypeface(btnAdd.typeface, Typeface.ITALIC)
    }

    override fun makeTextDefault() {
        super.makeTextDefault()

        textView.setTypeface(defaultTextViewtTypeface)
        btnAdd.setTypeface(defaultbBtnAddTypeface)
    }

    override fun onAttach() {
        super.onAttach()
        // With no bound view model there is nothing to observe, so the listener is only registered
        // on an attach that follows bind.
        if (viewModel != null) {
            registerListener()
        }
    }

    private fun registerListener() {
        // combineLatest emits only once both the value and connectivity observables have emitted,
        // then again whenever either changes. Results arrive on the main thread because the
        // handlers touch views, and the subscription is tied to compositeSubscription.
        Observable
            .combineLatest(
                viewModel!!.currentValue.asObservable(),
                mainController.connected.asObservable(),
                CombinePair<Any?, Boolean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onDataUpdate)
            .addToComposite(compositeSubscription)
    }

    /**
     * Only pair.second is used; the branch re-reads currentValue.value instead of pair.first. A
     * null or non-MapSnapshot value, such as a plain string, gets the empty state.
     */
    private fun onDataUpdate(pair: Pair<Any?, Boolean>) {
        Log.d("TEST_ADDRESS", "AddressViewHolder onDataUpdate first: ${pair.first}")
        Log.d("TEST_ADDRESS", "AddressViewHolder onDataUpdate second: ${pair.second}")
        if (viewModel == null) return
        val currentValue = viewModel!!.currentValue.value
        when (currentValue) {
            null -> onEmptyValue()
            is MapSnapshot -> onMapSnapshot(pair.second)
            else -> onEmptyValue()
        }
    }

    private fun onEmptyValue() {
        Log.d("TEST_ADDRESS", "AddressViewHolder onEmptyValue")
        btnAdd.setVisible(true)
        imgContainer.setVisible(false)
        content.setVisible(false)
        textView.text = ""
    }

    private fun onMapSnapshot(connected: Boolean) {
        Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot connected:" + connected)
        val snapshot = viewModel!!.currentValue.value as MapSnapshot
        Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot snapshot:${snapshot.toLoggedString()}" )
        // content first follows isValid, but the valid-address check below can force it visible
        // again; the add button is hidden once the address is valid.
        content.setVisible(snapshot.isValid())
        btnAdd.setVisible(!snapshot.hasValidAddress())
        if (snapshot.hasValidImage()) {
            Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot hasValidImage")
            imgContainer.setVisible(true)
            val image = snapshot.image
            // The spinner shows only for an image with no id while connected: id null and
            // connected true shows it, connected false hides it, and any non-null id hides it.
            progress.setVisible(image?.id == null && connected)
            mapSnapshot.setImageWithCenterCrop(image!!, R.drawable.map_snapshot_picker_placeholder)
        } else {
            Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot hasInValidImage")
            imgContainer.setVisible(false)
        }
        if (snapshot.hasValidAddress()) {
            Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot hasValidAddress")
            content.setVisible(true)
        }
        Log.d("TEST_ADDRESS", "AddressViewHolder onMapSnapshot display value: ${viewModel!!.displayValue()}")
        textView.text = viewModel!!.displayValue()
    }

    override fun onDetach() {
        // The pending image request on mapSnapshot is cancelled before the base detach runs.
        mapSnapshot.cancelRequest()
        super.onDetach()
    }
}
