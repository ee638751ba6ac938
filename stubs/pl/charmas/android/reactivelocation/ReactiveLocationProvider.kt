// Stand-in for pl.charmas.android:android-reactive-location (not served by any registry): location
// fixes and reverse geocoding as RxJava 1 Observables, over Android's own LocationManager and
// Geocoder instead of Play services.
package pl.charmas.android.reactivelocation

import android.annotation.SuppressLint
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import rx.Emitter
import rx.Observable
import rx.schedulers.Schedulers
import java.io.IOException
import java.util.Locale

class ReactiveLocationProvider(private val context: Context) {

    private val locationManager: LocationManager
        get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // The Observables are typed Location? as the library's Java ones are seen from Kotlin, so callers
    // may map errors to null; they never emit null themselves.

    /**
     * The newest fix any provider remembers, then completes; completes empty when there is none.
     * Fails with SecurityException without the location permission.
     */
    val lastKnownLocation: Observable<Location?>
        @SuppressLint("MissingPermission")
        get() = Observable.defer {
            val manager = locationManager
            val newest = manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
            if (newest == null) Observable.empty<Location?>() else Observable.just<Location?>(newest)
        }

    /**
     * Every fix from the providers that suit the request's priority (GPS first for high accuracy),
     * at the request's interval and distance, until unsubscribed. Fails with SecurityException
     * without the location permission.
     */
    @SuppressLint("MissingPermission")
    fun getUpdatedLocation(request: LocationRequest): Observable<Location?> = Observable.create({ emitter: Emitter<Location?> ->
        val manager = locationManager
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                emitter.onNext(location)
            }

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        }
        emitter.setCancellation { manager.removeUpdates(listener) }
        try {
            val enabled = manager.getProviders(true)
            val providers = preferredProviders(request.priority).filter { it in enabled }.ifEmpty { enabled }
            providers.forEach {
                // Only the request's priority, interval and minimum distance are used. Its update
                // count, expiry and fastest interval are ignored, so fixes keep coming until
                // unsubscribed. Play services' fused provider stops after the requested number of
                // updates or at expiry.
                manager.requestLocationUpdates(it, request.intervalMillis, request.minUpdateDistanceMeters,
                    listener, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            emitter.onError(e)
        }
    }, Emitter.BackpressureMode.LATEST)

    /**
     * Addresses near the point, best match first, looked up by the platform Geocoder off the main
     * thread. Fails with IOException when the device has no geocoding service or it cannot be
     * reached.
     */
    fun getReverseGeocodeObservable(latitude: Double, longitude: Double, maxResults: Int): Observable<List<Address>> =
        Observable.fromCallable {
            // The library falls back to Google's web geocoding service when the Geocoder fails
            // with "Service not Available". This stub has no fallback and passes the IOException
            // on.
            if (!Geocoder.isPresent()) throw IOException("No geocoder on this device")
            @Suppress("DEPRECATION")
            Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, maxResults) ?: emptyList<Address>()
        }.subscribeOn(Schedulers.io())

    private fun preferredProviders(priority: Int): List<String> = when (priority) {
        LocationRequest.PRIORITY_HIGH_ACCURACY -> listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        LocationRequest.PRIORITY_NO_POWER -> listOf(LocationManager.PASSIVE_PROVIDER)
        else -> listOf(LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)
    }
}
