/*
 * Advances a shared newest-update date from each page's last result and saves it as epoch
 * milliseconds in shared preferences under the given key.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.PagedList

import java.util.Date

import kotlin.jvm.internal.Ref

class FetchClientAppQuestionsNewest(
        private val newestClientAppQuestion: Ref.ObjectRef<Date>,
        private val manager: FetchDataManager,
        private val newestClientAppQuestionKey: String
) : (PagedList<ClientAppQuestion>) -> Unit {
    override fun invoke(list: PagedList<ClientAppQuestion>) {
        // Only the last result is compared; an empty page leaves both the date and the preferences
        // unchanged.
        val lastUpdated = list.results.lastOrNull()
        if (lastUpdated != null && lastUpdated.updatedAt.after(newestClientAppQuestion.element)) {
            newestClientAppQuestion.element = lastUpdated.updatedAt
            manager.sharedPrefs.edit().putLong(newestClientAppQuestionKey,
                    newestClientAppQuestion.element.time).apply()
        }
    }
}
