/*
 * Promotes a temporary toolbox talk to a permanent one by clearing its temporary flag, stamping
 * dirtyAt, copying the latest location fix if one exists, and writing the talk. A talk that is not
 * temporary is left untouched.
 */
package com.elrilix.whitelabel.domain.toolbox_talk

import android.location.Location
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.util.LocationService

class EnsureToolboxTalkUseCase
 constructor(val talk: ToolboxTalk,
             val locationService: LocationService,
             val dbMetadata: DbMetadataHelper) :
 BaseUseCase() {

  override fun run() {
   if (talk.temporary) {
    talk.temporary = false
    talk.dirtyAt = System.currentTimeMillis()
    val maybeLatest: Location? = locationService.currentLocation.value
    maybeLatest?.let { latest ->
     talk.lat = latest.latitude
     talk.lng = latest.longitude
     talk.locationRadius = latest.accuracy.toDouble()
     talk.locationAge = latest.age()
    }
    // The write is blocking, so the promoted talk is stored before run returns.
    dbMetadata.putBlocking(talk)
   }
  }
 }
