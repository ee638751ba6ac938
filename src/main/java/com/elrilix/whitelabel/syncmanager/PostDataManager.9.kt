package com.elrilix.whitelabel.syncmanager

import android.util.Log
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.db.ObjectMapping
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.TableCompanion
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getOneAsObservable
import com.elrilix.whitelabel.extensions.putAsObservable
import com.elrilix.whitelabel.extensions.putBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.UpdatedAtModel
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.syncmanager.postingtracker.PostTrack
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import rx.Observable
import rx.Scheduler
import rx.Subscription

// Handles posting and updating records: loading local rows, marking them dirty,
// saving changes, and subscribing to network calls while ignoring errors.
class PostDataManager(
  private val syncManager: SyncManager,
  private val postingTracker: PostingTracker,
  private val db : StorIOSQLite,
  private val service : NetworkService,
  private val postScheduler: Scheduler
) {

  private fun getAnswerById(root: Synchronization<Any>) : Answer? {
    return root.localId?.let { localId ->
      getBlocking(db, Answer::class.java, AnswerTable.idQuery(localId))
    }
  }

  private fun getReportById(root: Synchronization<Any>) : Report? {
    return root.localId?.let { localId ->
      getBlocking(db, Report::class.java, ReportTable.idQuery(localId))
    }
  }

  private fun updateReportById(report: Report) {
    putBlocking(db, report)
  }

  internal fun postExternalContact(
    list: List<ExternalUser>
  ) {
    log("postExternalContact")

    for (externalUser in list) {
      log("externalUser: $externalUser")
    }

    val postings = postingTracker.addPosting(list, ExternalUserTable)

    log("filtered externalUser")
    for (externalUser in list) {
      log("externalUser: $externalUser")
    }

    // Only users without a server id are posted; any already holding one have their tracking entry
    // removed so they are not left marked as in flight.
    val filtered = postings.filterOrRemove(postingTracker.get(ExternalUserTable)) { id == null }

    filtered.forEach { externalUser ->
      val call =
          service.postExternalContact(externalUser)
              .subscribeOn(postScheduler)
              .observeOn(postScheduler)
              .flatMap {
                update(externalUser, ExternalUser::class.java, clientSideGeneratedId = it.id, updatedAt = it.updatedAt)
              }.doOnTerminate {
                // Runs on completion or error, so the tracking entry is always released even when
                // the post fails and the error is swallowed.
                postingTracker.removePosting(externalUser, ExternalUserTable)
              }
      call.subscribeIgnoringErrors()
    }
  }

  private fun <T> Observable<T>.subscribeIgnoringErrors(): Subscription  = subscribeIgnoringErrors { }
  /**
   * Errors go to the sync manager instead of reaching the subscriber, so a failed call never
   * crashes the stream's owner.
   */
  private fun <T> Observable<T>.subscribeIgnoringErrors(onNext: (T) -> Unit): Subscription  = subscribe({ onNext(it) }, { syncManager.handleNetworkError(it) })

  // Keeps the items matching the predicate; for every other item its posting track is dropped from [from].
  private fun <T : DbModel> List<T>.filterOrRemove(from: MutableSet<PostTrack>, predicate: T.() -> Boolean): List<T>  = filter { model ->
    val keep = model.predicate()
    if (!keep) {
      // Tracks are matched by local _id; a model without one removes nothing.
      from.firstOrNull { model._id != null && it.localId == model._id!! }?.let { from.remove(it) }
    }
    keep
  }
  /**
   * Same rule as the list version, applied lazily as items are emitted.
   */
  private fun <T : DbModel> Observable<T>.filterOrRemove(from: MutableSet<PostTrack>, predicate: T.() -> Boolean): Observable<T>  = filter { model ->
    val keep = model.predicate()
    if (!keep) {
      from.firstOrNull { model._id != null && it.localId == model._id!! }?.let { from.remove(it) }
    }
    keep
  }


  fun log(message: String) {
    // Logging is disabled.
  }

  private fun updateObservation(
      model: Observation,
      cls: Class<Observation>,
      clientSideGeneratedId: Long?,
      clientSideGeneratedObjectKey: String?,
      updatedAt: ISO8601Date? = null
  ): Observable<Observation> {

    // A null key leaves the existing client object key untouched.
    if (clientSideGeneratedObjectKey != null) {
      model.clientObjectKey = clientSideGeneratedObjectKey
    }

    return update(model, cls, clientSideGeneratedId, updatedAt = updatedAt)
  }

  private fun <T : DirtyStateDbModel> markObjectDirty(
      objectId: Long,
      cls: Class<T>,
      table: TableCompanion
  ): Observable<PutResult> {
    // Performs an extra blocking read solely for the trace; this runs on the calling thread before
    // the observable is subscribed.
    Log.d("CUSTOM-TRACE", "dbValue: ${getBlocking(db, cls, table.idQuery(objectId))}")
    // Emits nothing and writes nothing if no row has this id.
    return getOneAsObservable(db, cls, table.idQuery(objectId))
        .map { it.apply { dirtyAt = System.currentTimeMillis() } }
        .flatMap {
          log("markObjectDirty: $it")
          putAsObservable(db, it)
        }
  }

  private fun <T : DirtyStateDbModel> doNotMarkObjectDirty(
      objectId: Long,
      cls: Class<T>,
      table: TableCompanion
  ) = getOneAsObservable(db, cls, table.idQuery(objectId))
      .map { it.apply { dirtyAt = null } }
      .flatMap {
        log("doNotMarkObjectDirty: $it")
        putAsObservable(db, it)
      }

  private fun <T : Answer> updateAnswer(
    model: T,
    cls: Class<T>,
    clientSideGeneratedId: Long?,
    setId: Long,
    updatedAt: ISO8601Date? = null
  ): Observable<T> {
    // The set id is assigned before the update so it is persisted in the same write.
    model.setId = setId

    return update(model, cls, clientSideGeneratedId, updatedAt = updatedAt)
  }

  private fun <T: DirtyStateDbModel> update(model: T, cls: Class<T>, clientSideGeneratedId: Long?, updatedAt: ISO8601Date? = null): Observable<T>{
    model.id = clientSideGeneratedId
    // Throws if the model has no local _id; the stored row is read before the put so its dirty
    // mark can be compared with the one the model carried.
    val dbValue = getBlocking(db, cls, ObjectMapping.ObjectMappingSet.mappingFor(cls).table.idQuery(model._id!!))
    val modelDirtyAt = model.dirtyAt
    // The model's dirty mark is cleared by default, so a successful post leaves the row clean
    // unless the stored row was touched again afterwards.
    model.dirtyAt = null

    // The server's updatedAt replaces the local one only for models that carry it and only when
    // the response supplied a value.
    if (model is UpdatedAtModel && updatedAt != null) {
      model.updatedAt = updatedAt
    }
    // Keep the stored dirty mark if it is newer than the one the model was sent with.
    dbValue?.dirtyAt?.let { dbDirtyAt ->
      if (modelDirtyAt != null && dbDirtyAt > modelDirtyAt) {
        // If the row was marked dirty after this copy was taken, it stays dirty so the newer local
        // edit is posted again. If the model carried no dirty mark, the row is written clean
        // regardless of the stored value.
        model.dirtyAt = dbDirtyAt
      }
    }
    log("putting ${model}")
    return putAsObservable(db, model)
      .map {
        model
      }
  }

  companion object
}
