/*
 * Backs a single news screen. The constructor loads the safety topic named by the bundle, works
 * out which unviewed news item to offer next and picks the screen title. Getters expose the
 * topic's text and its first image and video URLs. sendEmailCommand pushes an email intent built
 * from the topic, and markViewed stores the viewed flag.
 */
package com.elrilix.whitelabel.viewmodel

import android.content.Context

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.analytics.Analytics
import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.NewsTable
import com.elrilix.whitelabel.db.ProjectTable
import com.elrilix.whitelabel.extensions.emailIntentMessage
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.observableFromBlock
import com.elrilix.whitelabel.model.Project
import com.elrilix.whitelabel.model.SafetyTopic
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.JvmBundle
import com.elrilix.whitelabel.util.ShareManager
import com.elrilix.whitelabel.util.ViewCommand
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import javax.inject.Inject

class NewsViewModel(bundle: JvmBundle) : ViewModel(bundle) {

    @Inject
    lateinit var db: StorIOSQLite
    @Inject
    lateinit var dbMetadata: DbMetadataHelper
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var shareManager: ShareManager
    @Inject
    lateinit var accountManager: AccountManager
    @Inject
    lateinit var analytics: Analytics

    /**
     * The lambda runs only when the command fires, after init has injected analytics and
     * shareManager and loaded news. It prefers the topic's own title and falls back to the screen
     * title when that is null.
     */
    val sendEmailCommand: ViewCommand<Unit> = ViewCommand({ _ ->
        analytics.eventNewsSelectsEmail()
        observableFromBlock<Unit> { intents.onNext(emailIntentMessage(newsTitle ?: title, shareManager.shareNews(news))) }
    })

    override val title: String
    private lateinit var news: SafetyTopic
    var nextNewsId: Long? = null

    init {
        DaggerService.appComponent.inject(this)
        // The bundle must carry KEY_NEWS_ID, a topic must match it by id or external id, and a
        // user must be logged in; otherwise these !! calls throw, which is why create checks the
        // row first.
        val newsId = bundle.long(KEY_NEWS_ID)!!
        news = db.getBlocking(SafetyTopic::class.java, NewsTable.idOrExternalIdQuery(newsId, newsId))!!
        val user = accountManager.user!!
        val userProjectIds = db.getListBlocking(Project::class.java, ProjectTable.userProjectsQuery(user.id)).map { it.id }
        val unviewed = db.getListBlocking(SafetyTopic::class.java, NewsTable.UNVIEWED_TODAY_QUERY)
        // Other unviewed news that is global or attached to one of the user's projects
        val allowedNewsIds = unviewed.filter {
            // A topic with null or empty projects counts as global; otherwise it passes if any
            // linked project id is among the user's.
            val projects = it.projects
            projects == null || projects.isEmpty() || projects.any { project ->
                userProjectIds.contains(project.id)
            }
        }.filter { allowedNews ->
            allowedNews.id != news.id
        }.map { newNews ->
            newNews._id
        }
        // The first remaining topic wins, or null if none is left. The list holds each topic's
        // _id, while the step that excludes the current topic compares id.
        nextNewsId = allowedNewsIds.getOrNull(0)
        // Topics with no client id get the upper-cased app news label, and any topic with a client
        // gets the company news label.
        title = if (news.client?.id == null) context.getString(R.string.app_news_button).toUpperCase() else context.getString(R.string.company_news)
    }

    fun getScreenTitle(): String = title

    val newsTitle: String? get() = news.title

    fun getContent(): String? = news.description

    val imageURL: String? get() = news.images?.firstOrNull()?.url

    val videoURL: String? get() = news.videos?.firstOrNull()?.url

    fun markViewed() {
        // Writes a copy with viewed set to true, and the in-memory news field keeps its old value.
        dbMetadata.putBlocking(news.copy(viewed = true))
    }

    companion object {
        val KEY_NEWS_ID = "NewsViewModel.newsId"

        /**
         * Returns null instead of a view model when no topic matches newsId, so callers avoid the
         * throwing lookup in init. The same query runs again inside the constructor.
         */
        fun create(newsId: Long, db: StorIOSQLite): NewsViewModel? {
            val safetyTopic = db.getBlocking(
                    SafetyTopic::class.java,
                    NewsTable.idOrExternalIdQuery(newsId, newsId)
            )
            if (safetyTopic != null) {
                return NewsViewModel(JvmBundle().put(KEY_NEWS_ID, newsId))
            } else {
                return null
            }
        }
    }
}
