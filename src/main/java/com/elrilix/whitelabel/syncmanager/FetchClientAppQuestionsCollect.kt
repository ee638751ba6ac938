/*
 * Appends every result of each emitted page to the caller-owned list, so pages accumulate in
 * arrival order.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.PagedList

class FetchClientAppQuestionsCollect(private val clientAppQuestions: MutableList<ClientAppQuestion>) : (PagedList<ClientAppQuestion>) -> Unit {
    override fun invoke(list: PagedList<ClientAppQuestion>) {
        clientAppQuestions.addAll(list.results)
    }
}
