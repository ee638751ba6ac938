/*
 * Fetches global questions in pages changed since a time kept under
 * SyncManager_GlobalQuestionNewest. Each page is written with manager.dbWritePage1, and the stored
 * time moves to the last result's updatedAt when that is later. When the key is absent, the time
 * is first taken from the newest Question in the local database.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Question
import java.util.Date
import kotlin.reflect.KClass
import rx.Observable

class FetchGlobalQuestions(private val manager: FetchDataManager,
                          private val cls: KClass<Question>):
        (Unit) -> Observable<out Unit> {
    override fun invoke(p1: Unit) = run {
        manager.log("TODO fetch Global questions")

        var newest = manager.sharedPrefs.getLong("SyncManager_GlobalQuestionNewest", 0L)
        // Zero means the key was never written. The value from the database is saved so that later
        // runs skip this lookup.
        if (newest == 0L) {
            val q = manager.db.getBlocking(cls.java, QuestionTable.NEWEST_QUERY)?.updatedAt
            newest = q!!.time
            manager.sharedPrefs.edit().putLong("SyncManager_GlobalQuestionNewest", newest).apply()
        }
        var updateDate = Date(newest)
        // Pages are always queried from the starting date, while updateDate advances
        val queryDate = updateDate
        manager.service.getAllPages { nextPageNum ->

            manager.service.getGlobalQuestions(nextPageNum, 200, queryDate)
                    .subscribeOn(manager.fetchScheduler)
                    .takeWhile { manager.accountManager.hasUser }
                    .doOnNext { manager.dbWritePage1(it) }
                    .doOnNext {
                        val newPage = it.results.lastOrNull()
                        // Comparing with updateDate, not queryDate, keeps the stored time from
                        // moving backwards across pages.
                        if (newPage != null && newPage.updatedAt!!.after(updateDate)) {
                            updateDate = newPage.updatedAt!!
                            manager.sharedPrefs.edit().putLong("SyncManager_GlobalQuestionNewest", newPage.updatedAt!!.time).apply()
                        }
                    }
        }
    }

}
