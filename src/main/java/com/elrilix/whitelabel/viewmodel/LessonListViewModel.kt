/*
 * Shows a searchable, filterable lesson list and marks each lesson as synchronised with the server
 * or not. Dependency injection runs first in init. Then the lessons from
 * LessonTable.NOT_DELETED_QUERY and the LESSON records from the root sync graph each fill a
 * Variable. A combineLatest over those two Variables writes the merged list into
 * unfilteredListData. Changing the type, category or priority selection re-runs the additional
 * filter. Deleting a lesson and sharing it by email go through the database, the sync helper and
 * the intents stream.
 */
package com.elrilix.whitelabel.viewmodel

import android.util.Log

import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.extensions.getListAsObservable
import com.elrilix.whitelabel.extensions.bindTo
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.syncmanager.SyncManager
import com.elrilix.whitelabel.util.CombineNull3
import com.elrilix.whitelabel.util.CombinePair
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.Variable
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import javax.inject.Inject

import rx.Observable
import rx.schedulers.Schedulers

class LessonListViewModel(bundle: JvmBundle) : FilterableListViewModel<Lesson>(bundle) {

	@Inject
	lateinit var syncManager: SyncManager

	@Inject
	lateinit var db: StorIOSQLite

	@Inject
	lateinit var syncHelper: SyncHelper

	@Inject
	lateinit var analytics: Analytics

	@Inject
	lateinit var dbMetadata: DbMetadataHelper

	@Inject
	lateinit var shareManager: ShareManager

	@Inject
	lateinit var config: Config

	override var title: String = "Lessons"

	/**
	 * Matches a case-insensitive substring, so a lesson with a null title never matches, even for
	 * an empty query.
	 */
	override val searchFilter: (Lesson, String) -> Boolean = { lesson, query ->
		lesson.title?.contains(query, ignoreCase = true) == true
	}

	/**
	 * A null selection puts no limit on its field; with type null, category X and priority 3, only
	 * lessons with category X and priority 3 pass.
	 */
	override val additionalFilter: (Lesson) -> Boolean = {
		(type.value == null || it.type == type.value)
				&& (category.value == null || it.category == category.value)
				&& (priority.value == null || it.priority == priority.value)
	}

	val types = LessonType.values()
	val categories = LessonCategory.values()
	val priorities = (1..10).toList()

	val type = Variable<LessonType?>(null)
	val category = Variable<LessonCategory?>(null)
	val priority = Variable<Int?>(null)

	private val lessonSynchronizationData = Variable<List<Synchronization>>(mutableListOf())
	private val initialUnfilteredList = Variable<List<Lesson>>(mutableListOf())

	companion object {
		const val KEY_TAG = "LessonListVM"
		fun create(): LessonListViewModel {
			val bundle = JvmBundle()
			return LessonListViewModel(bundle)
		}
	}

	init {
		// Must come first, because config and the other lateinit fields are read below; reading
		// them before injection throws UninitializedPropertyAccessException.
		DaggerService.appComponent.inject(this)

		title = config.lessonsLearnedDisplay

		getInitialLessons()
		getRootSync()

		initSynchronizationListeners()
		//Force the additional filter to be reapplied when any filter changes
		Observable.combineLatest(type.asObservable(), category.asObservable(), priority.asObservable(), CombineNull3())
				.takeUntil(instanceDestroyedSubject)
				.subscribe { additionalFilterUpdated.onNext(null) }
	}

	private fun initSynchronizationListeners() {
		Observable.combineLatest(
				lessonSynchronizationData.asObservable(),
				initialUnfilteredList.asObservable(),
				CombinePair()
		).subscribe { (synchronizations, lessons) ->
			if (lessons.isNotEmpty()) {
				Log.d(KEY_TAG, "not empty initial list data, we should update list")
				// set the synchronisation state of items not yet marked as synchronised
				lessons.filter { !it.synchronised }.forEach { lesson ->
					val synchronizationStatus = synchronizations.firstOrNull { it.localId == lesson._id }?.dataSynchronizedWithServer ?: true
					lesson.synchronised = synchronizationStatus
				}
				// update the synchronisation state of the currently shown items
				synchronizations.forEach { lessonSynchronized ->
					unfilteredListData.value.firstOrNull { it._id == lessonSynchronized.localId }?.apply {
						synchronised = lessonSynchronized.dataSynchronizedWithServer
					}
				}
				unfilteredListData.value = lessons
			} else {
				Log.d(KEY_TAG, "empty initial list data while init, nothing to do...")
				unfilteredListData.value = lessons
			}
		}
	}

	private fun getRootSync() {
		// Keeps only LESSON records and drops graphs that arrive faster than they are consumed;
		// the work is subscribed on the io scheduler.
		syncHelper.getRootSyncGraph()
				.onBackpressureDrop()
				.takeUntil(instanceDestroyedSubject)
				.subscribeOn(Schedulers.io())
				.map { synchronizations ->
					synchronizations.filter { it.type == SynchronizationType.LESSON }
				}
				.bindTo(lessonSynchronizationData)
	}

	private fun getInitialLessons() {
		db.getListAsObservable(Lesson::class.java, LessonTable.NOT_DELETED_QUERY)
				.takeUntil(instanceDestroyedSubject)
				.bindTo(initialUnfilteredList)
	}

	fun deleteLesson(lesson: Lesson) {
		Log.d(KEY_TAG, "deleteLesson")
		// The row is kept, flagged deleted and stamped with the current epoch millis, and is
		// written synchronously before the sync helper is told to remove it.
		lesson.apply {
			isDeleted = true
			dirtyAt = System.currentTimeMillis()
		}
		dbMetadata.putBlocking(lesson)
		syncHelper.removeRootObject(lesson)
	}

	fun sendLessonEmail(lesson: Lesson) {
		// The !! throws a NullPointerException when the account manager has no user.
		val emailFooter = syncManager.accountManager.user!!.emailUserName
		intents.onNext(emailIntentMessage(
				subject = "Here's a lesson.",
				body = "Lesson URL: ${shareManager.shareURL(lesson)} \n\n$emailFooter"
		))
	}

	override fun onActivated() {
		super.onActivated()
		// Runs the base activation first, then asks the sync manager to fetch lessons every time
		// the view model is activated.
		syncManager.fetchLessons()
	}

	fun lessonSynchronizationStatus(data: Lesson): Boolean {
		// Uses the same lookup and default as the listener, so it returns true when no record has
		// this lesson's _id.
		return lessonSynchronizationData.value.firstOrNull { it.localId == data._id }?.dataSynchronizedWithServer ?: true
	}
}
