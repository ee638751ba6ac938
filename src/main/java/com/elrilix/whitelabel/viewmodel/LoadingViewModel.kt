/*
 * Drives a loading screen that waits for a data sync to finish before it lets the user continue.
 * The init block injects dependencies, starts a news fetch and picks a loading message based on
 * whether a previous load ever completed. It then combines the fetch manager's pending,
 * in-progress and error streams with a ten-second timeout flag to decide when `loadCompleted`
 * flips. Helpers let callers retry the sync, reset immediate news to unviewed and read the user's
 * project ids.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context
import android.content.SharedPreferences

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbOpenHelper
import com.elrilix.whitelabel.db.NewsTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.domain.gcm.SendDeviceGCMTokenUseCase
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.Quaternion
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.Config
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.QuestionSwipePrefsUtil
import com.elrilix.whitelabel.util.Variable
import com.elrilix.whitelabel.viewmodel.update.CheckUpdatesViewModel
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import rx.Observable

class LoadingViewModel(
    bundle: JvmBundle
) : CheckUpdatesViewModel(bundle) {

    companion object {

        /**
         * Bundle key under which `create(newsId)` stores the news id as a string.
         */
        val KEY_NEWS_ID = "LoadingViewModel.newsId"

        fun create() = LoadingViewModel(JvmBundle())

        fun create(newsId: String) = LoadingViewModel(JvmBundle()
            .put(KEY_NEWS_ID, newsId))

    }

    override val title get() = context.getString(R.string.app_name)

    @Inject
    lateinit var config: Config

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var db: StorIOSQLite

    @Inject
    lateinit var dbHelper: DbOpenHelper

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var accountManager: AccountManager

    val loadCompleted = Variable(false)
    val hasErrors = Variable(false)
    val forceComplete = Variable(false)
    var newsId: Long? = null

    val loadingText: String

    val showErrors: Boolean

    val news: Observable<List<SafetyTopic>>
        get() = db.getOneListAsObservable(SafetyTopic::class.java, NewsTable.UNVIEWED_TODAY_QUERY)

    val immediateNews: Observable<List<SafetyTopic>>
        get() = db.getOneListAsObservable(SafetyTopic::class.java, NewsTable.IMMEDIATE_TODAY_QUERY)

    init {
        // Injection must run first, because every later step in init reads the injected fields.
        DaggerService.getAppComponent().inject(this)
        // A non-numeric id string becomes null, so the wait for SafetyTopic fetches is skipped.
        newsId = bundle.string(KEY_NEWS_ID)?.toLongOrNull()
        syncManager.fetchNews()
        QuestionSwipePrefsUtil().clear(sharedPreferences)

        val hasCompletedLoad = dbHelper.hasCompletedLoad()

        loadingText = if (hasCompletedLoad)
            config.loginLoadingMessageDisplay
        else
            config.initialLoginLoadingMessageDisplay

        // Force completion once 10 seconds have passed
        forceComplete.asObservable()
            .delay(10, TimeUnit.SECONDS)
            .take(1)
            .subscribe { forceComplete.value = true }

        // Errors are shown only until one load has finished without errors.
        showErrors = !hasCompletedLoad

        val fetches = syncManager.fetchDataManager.fetchesPending.asObservable()
        val fetchesInProgress = syncManager.fetchDataManager.fetchesInProgress.asObservable()
        val fetchErrors = syncManager.fetchDataManager.fetchesWithErrors.asObservable()

        // The lambda packs values into Quaternion as first = pending flag, second = errors, third
        // = forceComplete, fourth = in-progress set. The subscription ends when the instance is
        // destroyed.
        Observable.combineLatest(
            fetches,
            fetchesInProgress,
            fetchErrors,
            forceComplete.asObservable()
        ) { fetches, inProgress, errors, forceComplete ->
            Quaternion(fetches, errors, forceComplete, inProgress)
        }.takeUntil(instanceDestroyedSubject as Observable<Boolean>).subscribe {
            // Counts as started only when nothing is pending and the fetch manager reports fetches
            // have begun.
            val didStartFetches = !it.first && syncManager.fetchDataManager.hasStartedFetches
            this.hasErrors.value = it.second.isNotEmpty()
            if (!this.hasErrors.value && didStartFetches) {
                // Persisting this changes the next launch to the non-initial loading message and
                // hides errors.
                dbHelper.setHasCompletedLoad(true)
            }
            val justicesLoaded = !it.fourth.contains(SafetyTopic::class)
            // Errors do not block completion. For example, with a newsId set, no fetches pending
            // and SafetyTopic still in progress, loading waits until that fetch ends or the
            // timeout fires.
            if (it.third || (didStartFetches && (newsId == null || justicesLoaded))) {
                loadCompleted.value = true

                // Update gcm token on server
                SendDeviceGCMTokenUseCase(accountManager.notificationManager, service).run()
            }
        }

    }

    fun markImmediateNewsAsNotViewed(news: List<SafetyTopic>) {
        news.forEach {
            // A null `immediate` counts as false, so those items are left untouched. Each match is
            // written one at a time with a blocking call.
            if(it.immediate == true){
                it.viewed = false
                dbMetadata.putBlocking(it)
            }
        }

    }

    fun retry() {
        // The combineLatest subscription stays active, so clearing these flags lets the new fetch
        // drive completion again.
        loadCompleted.value = false
        hasErrors.value = false
        syncManager.fetchData(true)
    }

    /**
     * Runs a blocking query and throws if no user is signed in. Projects without an id are
     * dropped.
     */
    val currentUserProjects: List<Long>
        get() = db.getListBlocking(Project::class.java, ProjectTable.userProjectsQuery(accountManager.user!!.id)).mapNotNull { it.id }
}
