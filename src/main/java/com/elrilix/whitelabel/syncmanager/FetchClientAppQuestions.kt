/*
 * Fetches client app questions page by page, starting from a time stored in shared preferences
 * under prefKey. FetchClientAppQuestions reads that time, which is 0 (the epoch) when the key is
 * absent, and passes a ClientAppQuestionPages to manager.service.getAllPages. For each page, the
 * results are either buffered into the shared clientAppQuestions list or written to
 * dbQuestionsForSync. The stored time then moves forward, so later runs start from it.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.PagedList
import java.util.Date
import rx.Observable

class FetchClientAppQuestions(private val manager: FetchDataManager,
                              private val initial: Boolean,
                              private val clientAppQuestions: MutableList<ClientAppQuestion>):
    (Unit) -> Observable<out Unit> {
    override fun invoke(p1: Unit) = run {
        val prefKey = "SyncManager_ClientAppQuestionNewest"
        val clientAppQuestionNewest = Date(manager.sharedPrefs.getLong(prefKey, 0L))

        manager.service.getAllPages(ClientAppQuestionPages(manager, clientAppQuestionNewest, initial, clientAppQuestions, prefKey))
    }

}

class ClientAppQuestionPages(private val manager: FetchDataManager,
                             private val clientAppQuestionNewest: Date,
                             private val initial: Boolean,
                             private val clientAppQuestions: MutableList<ClientAppQuestion>,
                             private val prefKey: String): (Int) ->  Observable<PagedList<ClientAppQuestion>> {
    // Newest update time seen so far, advanced as pages arrive
    private var newestClientAppQuestion: Date = clientAppQuestionNewest

    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(pageNumber: Int): Observable<PagedList<ClientAppQuestion>> {
        // Every page is queried with clientAppQuestionNewest, the date fixed at construction, not
        // newestClientAppQuestion. Moving the stored time forward during a run therefore never
        // changes what later pages request.
        return manager.service.getClientAppQuestions(pageNumber, 200, clientAppQuestionNewest, initial)
                .subscribeOn(manager.fetchScheduler)
                .takeWhile { manager.accountManager.hasUser}
                .doOnNext { questionsPage ->
                    if (initial && questionsPage.count > 2000) {
                        clientAppQuestions.addAll(questionsPage.results)
                        manager.update("SyncManager_ClientAppQuestionFetches", questionsPage.results.size, questionsPage.count)
                    } else {
                        manager.dbQuestionsForSync.writePage(questionsPage, pageNumber)
                    }
                }
                .doOnNext { page1 ->
                    val newest = page1.results.lastOrNull()
                    // The stored time moves only when the page's last item has geojson and its
                    // updatedAt is later than the newest seen so far.
                    if (newest?.geojson != null && newest.updatedAt!!.after(newestClientAppQuestion)) {
                        newestClientAppQuestion = newest.updatedAt!!
                        manager.sharedPrefs
                                .edit()
                                .putLong(prefKey, newest.updatedAt!!.time)
                                .apply()
                    }
                }
    }
}
