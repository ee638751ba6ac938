/*
 * Saves the current edit of a toolbox talk together with its notes, signatures, photos and the
 * latest location. A temporary talk is first promoted through EnsureToolboxTalkUseCase, but only
 * once some note has text; until then nothing is written.
 */
package com.elrilix.whitelabel.domain.toolbox_talk

import android.location.Location
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.util.LocationService
import rx.lang.kotlin.onError

class UpdateToolboxTalkUseCase
 constructor(val talk: ToolboxTalk,
             val notes: List<ToolboxNote>,
             val signatures: List<Signature>,
             val images: List<Image>,
             val locationService: LocationService,
             val dbMetadata: DbMetadataHelper) :
 BaseUseCase() {

  override fun run() {
   // This is true if at least one note has non-empty text; an empty list gives false.
   val hasNoteContents = notes.fold(false) { acc, n -> acc || n.text.isNotEmpty() }
   if (hasNoteContents && talk.temporary) {
    EnsureToolboxTalkUseCase(talk, locationService, dbMetadata).run()
   }
 
   val maybeLatest: Location? = locationService.currentLocation.value
   // The copy is taken after any promotion above, so a promoted talk is no longer temporary. A
   // missing fix sets all four location fields to null.
   val updated = talk.copy(
    dirtyAt = System.currentTimeMillis(),
    lat = maybeLatest?.latitude,
    lng = maybeLatest?.longitude,
    locationRadius = maybeLatest?.accuracy?.toDouble(),
    locationAge = maybeLatest?.age(),
    notes = notes,
    signatures = signatures,
    photos = images
   )

   if (!talk.temporary) {
    dbMetadata.putAsObservable(updated).onError { it.printStackTrace() }.subscribe { }
   }
 }
}
