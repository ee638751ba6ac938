/*
 * Tracks slow steps of a location picker and raises a cancel/retry flag when one is still
 * unfinished after WAIT_TIME seconds. Each step start stores the current time under its key in
 * timerMap and schedules a one-shot check. Stopping a step removes its key, so the later check
 * does nothing. While a save is pending, no other step timer can start. fetchAddressString
 * reverse-geocodes a tapped point into a comma-joined address string and falls back to the raw
 * coordinates on error.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.location.Address
import android.util.Log

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.google.android.gms.maps.model.LatLng

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import pl.charmas.android.reactivelocation.ReactiveLocationProvider

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class LocationPickerViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    companion object {
        const val WAIT_TIME = 5L
        const val TYPE_LOADING = "TYPE_LOADING"
        const val TYPE_ADDRESS = "TYPE_ADDRESS"
        const val TYPE_PREPARING = "TYPE_PREPARING"
        const val TYPE_SAVE = "TYPE_SAVE"
        const val TAG = "LocationPicker"


        fun create(): LocationPickerViewModel {
            return LocationPickerViewModel(JvmBundle())
        }
    }

    /**
     * Fills the lateinit context and syncManager, which fetchAddressString and the timer checks
     * read.
     */
    init {
        DaggerService.appComponent.inject(this)
    }

    @Inject lateinit var context: Context
    @Inject lateinit var syncManager: SyncManager

    var location: LatLng? = null
    var enteredAddress: Variable<String?> = Variable(null)

    /**
     * One-shot gate: once the map retry flag is raised by a timeout or by noInternet, it stays
     * false, and later map timeouts raise nothing.
     */
    var allowMapCancelRetry = true
    var showMapCancelRetry: Variable<Boolean> = Variable(false)
    var showSaveCancelRetry: Variable<Boolean> = Variable(false)

    var tappedAddress: String? = null
    /**
     * Maps a step key to the time its current timer started; loading and preparing keys carry the
     * position, so each position is tracked separately.
     */
    private val timerMap = mutableMapOf<String, Long>()

    override val title: String
        get() = "Pick Location"

    fun startLoading(position: Int) {
        if (!hasTimer(TYPE_SAVE)) {
            // For example, position 2 gives the key "TYPE_LOADING2".
            startTimer(TYPE_LOADING + position)
        }
    }

    fun stopLoading(position: Int) {
        stopTimer(TYPE_LOADING + position)
    }

    private fun startAddress() {
        if (!hasTimer(TYPE_SAVE)) {
            startTimer(TYPE_ADDRESS)
        }
    }

    private fun stopAddress() {
        stopTimer(TYPE_ADDRESS)
    }

    fun onMapPreparing(position: Int) {
        if (!hasTimer(TYPE_SAVE)) {
            startTimer(TYPE_PREPARING + position)
        }
    }

    fun onMapReady(position: Int) {
        stopTimer(TYPE_PREPARING + position)
    }

    fun startSave() {
        // Clearing first means pending checks for other steps find no key and cannot raise the map
        // retry flag during the save.
        stopAllTimers()
        startTimer(TYPE_SAVE)
    }

    fun mapLoaded() {
        // Removing the save key also lets the loading, address and preparing steps start timers
        // again.
        stopTimer(TYPE_SAVE)
    }

    private fun startTimer(type: String) {
        Log.d(TAG, "startTimer " + type)
        val now = System.currentTimeMillis()
        // Restarting the same key overwrites its timestamp, so the older pending check sees a
        // mismatch and is ignored.
        timerMap[type] = now

        // Stale checks are filtered by comparing timestamps, not by unsubscribing.
        Observable.timer(WAIT_TIME, TimeUnit.SECONDS)
                .flatMap {
                    Observable.just(true)
                }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Log.d(TAG, "timer " + type)
                    // Only react if this timer was neither stopped nor restarted in the meantime
                    if (type == TYPE_SAVE) {
                        if (timerMap.containsKey(type) && timerMap[type] == now) {
                            if (!showSaveCancelRetry.value) {
                                Log.d(TAG, "showSaveCancelRetry = true")
                                showSaveCancelRetry.value = true
                            }
                        }
                    } else {
                        // All map-side keys share one flag and the allowMapCancelRetry gate.
                        if (timerMap.containsKey(type) && timerMap[type] == now) {
                            if (!showMapCancelRetry.value && allowMapCancelRetry) {
                                Log.d(TAG, "showMapCancelRetry = true is connected: " + syncManager.connected.value)
                                allowMapCancelRetry = false
                                showMapCancelRetry.value = true
                            }
                        }
                    }
                }
    }

    private fun stopTimer(type: String) {
        Log.d(TAG, "stopTimer " + type)
        timerMap.remove(type)
    }

    private fun hasTimer(name: String): Boolean {
        return timerMap.containsKey(name)
    }

    fun stopAllTimers() {
        Log.d(TAG, "stopAllTimers")
        timerMap.clear()
    }

    fun fetchAddressString(location: LatLng): Observable<String> {
        this.location = location
        tappedAddress = null

        startAddress()
        val locationProvider = ReactiveLocationProvider(context)

        val reverseObservable = locationProvider.getReverseGeocodeObservable(location.latitude, location.longitude, 1)
                .onErrorReturn {
                    val address = Address(Locale.getDefault())
                    address.setAddressLine(0, location.latitude.toString())
                    address.setAddressLine(1, location.longitude.toString())
                    mutableListOf(address)
                }
                .map {
                    // An empty or null result skips the let block, so the emitted value is null.
                    it?.firstOrNull()?.let {
                        val sb = StringBuilder()
                        val s = ", "
                        // With no address lines, maxAddressLineIndex is -1 and the result is an
                        // empty string.
                        for (i in 0..it.maxAddressLineIndex) {
                            if (i > 0) {
                                sb.append(s)
                            }
                            sb.append(it.getAddressLine(i))
                        }
                        return@map sb.toString()
                    }
                }
                .doOnNext {
                    // The address timer starts when this method is called, but it stops only when
                    // a subscriber receives a value, so an unsubscribed result will time out.
                    tappedAddress = it
                    stopAddress()
                }

        return reverseObservable
    }

    fun noInternet() {
        // Uses the same one-shot gate as the map timeouts, so only the first of the two shows the
        // retry.
        if (allowMapCancelRetry) {
            allowMapCancelRetry = false
            showMapCancelRetry.value = true
        }
    }
}
