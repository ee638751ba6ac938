/*
 * Builds the sync manager screen's list of sync items and opens the record a chosen row refers to.
 * In init, after injection, the sync helper's root graph stream is cut down to root types, sorted,
 * and merged with the list already shown. The result is delivered on the main thread into
 * listData, and fetch progress is bound into fetchingProgress. Both subscriptions end when
 * instanceDestroyedSubject emits. onSyncRowSelected loads the matching record synchronously by
 * local or external id and places it in one of the open variables.
 */
package com.elrilix.whitelabel.viewmodel.offline_sync

import android.util.Log
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.util.Roots
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.ViewModel
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.onError
import rx.schedulers.Schedulers

class OfflineSyncViewModel(bundle: JvmBundle) : ViewModel(bundle) {

  companion object {
    const val KEY_TAG = "OfflineSyncView"
    fun create(): OfflineSyncViewModel = OfflineSyncViewModel(
        JvmBundle())
  }

  @Inject lateinit var analytics: Analytics
  @Inject lateinit var config: Config
  @Inject lateinit var syncManager: SyncManager
  @Inject lateinit var db: StorIOSQLite

  /**
   * Each open variable starts null and is set only by onSyncRowSelected, one variable per
   * synchronization type it handles.
   */
  val openReport = Variable<Report>(null)
  val openToolbox = Variable<ToolboxTalk>(null)
  val openLesson = Variable<Lesson>(null)
  val openObservation = Variable<Observation>(null)
  val openAnswer = Variable<Answer>(null)
  val openQuestion = Variable<Question>(null)

  val fetchingProgress = Variable<Int>(0)

  override val title: String = "SYNC MANAGER"

  /**
   * Holds the last list produced by findListChanges, which also reads it back as the previous list
   * on the next emission.
   */
  val listData = Variable<List<SyncIssueRowViewModel>>(emptyList())


  init {
    // Injection must come before the streams below, because they read syncManager, which is
    // lateinit and throws if read before it is set.
    DaggerService.appComponent.inject(this)


    // Row building and diffing are mapped before observeOn, so only the delivery into listData
    // moves to the main thread. Null graph emissions are dropped before logging and mapping.
    val listChangesObservable: Observable<List<SyncIssueRowViewModel>> = syncManager.syncHelper.rootSyncGraph
    .onBackpressureDrop()
    .takeUntil(instanceDestroyedSubject)
    .subscribeOn(Schedulers.io())
    .filter { it != null }
    .onError { it.printStackTrace() }
    .doOnNext {
      Log.d(KEY_TAG,"live data update!!! ${it.size}")
      for (sync in it) {
        Log.d(KEY_TAG,"live data: $sync")
      }
    }
    .map(this::processInputList)
    .map(this::findListChanges)
    .onError { it.printStackTrace() }
    .observeOn(AndroidSchedulers.mainThread())

    listChangesObservable.bindTo(listData)

    // Progress bypasses the list pipeline and is copied straight into fetchingProgress until the
    // view model is destroyed.
    syncManager.fetchDataManager.progressManager.progress
    .asObservable()
    .onBackpressureDrop()
    .takeUntil(instanceDestroyedSubject)
    .subscribeOn(Schedulers.io())
    .bindTo(fetchingProgress)
  }

  /**
   * Keeps only synchronizations whose type is in Roots.roots and wraps each in a row. For example,
   * input types [LESSON, X, REPORT] with X not a root give two rows ordered by type.
   */
  private fun processInputList(input :List<Synchronization>)
  : List<SyncIssueRowViewModel>
  {
    val newList = ArrayList(emptyList<SyncIssueRowViewModel>())

    for (sync in input) {
      if (Roots.roots.contains(sync.type)) {
        newList.add(SyncIssueRowViewModel(sync))
      }
    }
    // Lists of zero or one row are already in order, so sorting is skipped.
    if (newList.size > 1) {
      newList.sortWith(compareBy { it.data.type })
    }
    return newList
  }

  // Rows that disappeared from the sync graph are kept and marked as synced,
  // followed by the rows still present and then the new ones.
  private fun findListChanges(newList :List<SyncIssueRowViewModel>)
          : List<SyncIssueRowViewModel>
  {

    val outputList = ArrayList<SyncIssueRowViewModel>()

    // Rows are matched with ==, and each filter scans the other list in full. For old [A, B] and
    // new [B, C], removeRows is [A], continueRows is [B] and newRows is [C], giving the output [A
    // marked synced, B, C].
    var removeRows = listData.value
      .filter {
        var found : Boolean = false
        for (newRow in newList) {
          if (it == newRow) {
            found = true
          }
        }
        !found
      }

    // continueRows takes the instances from newList, not the older ones held in listData.
    var continueRows = newList.filter {
      var found : Boolean = false
      for (oldRow in listData.value) {
        if (it == oldRow) found = true
      }
      found
    }

    var newRows = newList.filter {
      var found : Boolean = false
      for (oldRow in listData.value) {
        if (it == oldRow) found = true
      }
      !found
    }

    // This mutates the old row objects in place, so the same instances that were already shown
    // carry the synced flag.
    for (row in removeRows) {
      row.syncStatus = true
    }
    outputList.addAll(removeRows)
    outputList.addAll(continueRows)
    outputList.addAll(newRows)

    return outputList
  }

  /**
   * Looks up by local id when one is present, otherwise by external id. If both ids are null, or
   * no row matches, the !! throws. The five query functions below follow the same rule.
   */
  private fun queryReport(id: Long?, externalId: Long?): Report
  {
    return if (id != null) {
      db.getBlocking(Report::class.java, ReportTable.idQuery(id))!!
    } else {
      db.getBlocking(Report::class.java, ReportTable.externalIdQuery(externalId!!))!!
    }
  }

  private fun queryToolboxTalk(id: Long?, externalId: Long?): ToolboxTalk
  {
    return if (id != null) {
      db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idQuery(id))!!
    } else {
      db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.externalIdQuery(externalId!!))!!
    }
  }

  private fun queryLesson(id: Long?, externalId: Long?): Lesson
  {
    return if (id != null) {
      db.getBlocking(Lesson::class.java, LessonTable.idQuery(id))!!
    } else {
      db.getBlocking(Lesson::class.java, LessonTable.externalIdQuery(externalId!!))!!
    }
  }

  private fun queryObservation(id: Long?, externalId: Long?): Observation
  {
    return if (id != null) {
      db.getBlocking(Observation::class.java, ObservationTable.idQuery(id))!!
    } else {
      db.getBlocking(Observation::class.java, ObservationTable.externalIdQuery(externalId!!))!!
    }
  }

  private fun queryAnswer(id: Long?, externalId: Long?): Answer
  {
    return if (id != null) {
      db.getBlocking(Answer::class.java, AnswerTable.idQuery(id))!!
    } else {
      db.getBlocking(Answer::class.java, AnswerTable.externalIdQuery(externalId!!))!!
    }
  }

  private fun queryQuestion(id: Long?, externalId: Long?): Question
  {
    return if (id != null) {
      db.getBlocking(Question::class.java, QuestionTable.idQuery(id))!!
    } else {
      db.getBlocking(Question::class.java, QuestionTable.externalIdQuery(externalId!!))!!
    }
  }

  fun onSyncRowSelected(data : Synchronization) {
    when(data.type) {
      SynchronizationType.REPORT -> {
        openReport.value = queryReport(data.localId, data.externalId)
      }
      SynchronizationType.OBSERVATION -> {
        openObservation.value = queryObservation(data.localId, data.externalId)
      }
      SynchronizationType.ANSWER -> {
        val answer = queryAnswer(data.localId, data.externalId)
        // The question is found through the answer's externalQuestionId, so a null local id is
        // passed to force the external-id lookup. openQuestion is assigned before openAnswer, so
        // the question is already set when the answer changes.
        val question = queryQuestion(null, answer.externalQuestionId)
        openQuestion.value = question
        openAnswer.value = answer
      }
      SynchronizationType.TOOLBOX_TALK -> {
        var tbt = queryToolboxTalk(data.localId, data.externalId)
        // A toolbox talk is published only when its externalUserId equals the current account's
        // user id. Otherwise it is loaded but nothing is opened.
        if (tbt.externalUserId == syncManager.accountManager.user?.id) {
          openToolbox.value = tbt
        }
      }
      SynchronizationType.LESSON -> {
        openLesson.value = queryLesson(data.localId, data.externalId)
      }
      else -> {
      }
    }
  }

}
