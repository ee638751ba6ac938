/*
 * Feeds device locations into currentLocation through bindTo. start first sends the last known
 * fix, then high-accuracy updates every 5000 ms, dropping errors and null fixes. stop ends the
 * update stream.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import android.location.Location
import com.elrilix.whitelabel.extensions.bindTo
import com.google.android.gms.location.LocationRequest
import pl.charmas.android.reactivelocation.ReactiveLocationProvider
import rx.Subscription

class LocationService(context: Context) {
  val locationProvider = ReactiveLocationProvider(context)
  val currentLocation = Variable<Location?>(null)
  var subscription: Subscription? = null

  fun start() {
    // Cancels any earlier update stream, so repeated start calls keep only one running.
    subscription?.unsubscribe()
    val request = LocationRequest.create()
      .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
      .setInterval(5000)
    // Errors are turned into null and then filtered out, so a failed lookup emits nothing instead
    // of ending with an error.
    locationProvider.lastKnownLocation.take(1).onErrorReturn { null }.filter { it != null } bindTo currentLocation
    // Only this stream's subscription is kept, so it is the one stop cancels.
    subscription = locationProvider.getUpdatedLocation(request)
      .onErrorReturn { null }
      .filter { it != null } bindTo currentLocation
  }

  fun stop() {
    subscription?.unsubscribe()
  }
}
