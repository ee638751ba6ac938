/*
 * Downloads every page of observations changed since the given observation's updatedAt and stores
 * each page with its signatures, signature images, notes and wildcards in the local database.
 * getAllPages starts at the page number the manager keeps for the class and runs the lambda once
 * per page. Each page passes a user check, where takeWhile ends the stream on false. It then goes
 * through ObservationsPageWriter and four database writes in turn. Each write maps back to the
 * same PagedList, so the next step gets the page rather than the write result.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.SignatureOwnerType
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchObservationsAllPages(private val manager: FetchDataManager, private val cls: KClass<Observation>, private val subject: PublishSubject<String>) : Function1<Observation?, Observable<out Unit>> {
  override fun invoke(observation: Observation?): Observable<out Unit> {
    // Pages hold up to 200 items, and a null observation passes null as the updatedAt bound.
    return this.manager.service.getAllPages(this.manager.getPageNumber(this.cls)) { pageNum ->
      this.manager.service.getObservations(pageNum, 200, observation?.updatedAt).takeWhile { ObservationsHasUserFilter(this.manager).invoke(it) }.flatMap { ObservationsPageWriter(this.manager, this.cls,
          this.subject,
          pageNum).invoke(it) }.flatMap {
        this.manager.db.putListAsObservable(it.results.flatMap { observation ->
          observation.signatures.onEach { signature ->
            signature.ownerType = SignatureOwnerType.OBSERVATION
            // Signatures are tied to their parent through the observation's local _id and are
            // changed in place before the batch is saved.
            signature.ownerId = observation._id
          }
        }).map { _ -> it }
      }.flatMap { it: PagedList<Observation> ->
        this.manager.db.putListAsObservable(it.results.flatMap { observation ->
          observation.signatures.filter { signature -> signature.image != null }.map { signature ->
            val image = signature.image!!
            // This runs before the owner fields are set and before the image list is written.
            this.manager.setImageFilenameIfExist(image)
            image.ownerType = ImageOwnerType.SIGNATURE
            image.ownerId = signature._id
            image
          }
        }).map { _ -> it }
      }.flatMap { it1: PagedList<Observation> ->
        this.manager.db.putListAsObservable(it1.results.flatMap { observation ->
          observation.observation_notes?.onEach { observationNote ->
            observationNote.answerId = observation._id
            // Observations with null notes add nothing. The note gets the local _id as answerId
            // and the server id as externalObservationId.
            observationNote.externalObservationId = observation.id
          } ?: emptyList()
        }).map { _ -> it1 }
      }.flatMap { it2: PagedList<Observation> ->
        this.manager.db.putListAsObservable(it2.results.flatMap { observation ->
          observation.observation_wildcards?.onEach { observationWildcard ->
            observationWildcard.answerId = observation._id
            // This links wildcards the same way as notes, and a null wildcard list is skipped.
            observationWildcard.externalObservationId = observation.id
          } ?: emptyList()
        }).map { _ -> it2 }
      }
    }
  }
}
