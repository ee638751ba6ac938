/*
 * Reports a loaded talk page to the manager, then returns the manager's database write for that
 * page.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.ToolboxTalk
import kotlin.reflect.KClass
import rx.Observable

internal class TalkPageSaver(private val manager: FetchDataManager,
                             private val clsTalk: KClass<ToolboxTalk>,
                             private val pageNumber: Int) : (PagedList<ToolboxTalk>) -> Observable<out PagedList<ToolboxTalk>>
{
    override fun invoke(page: PagedList<ToolboxTalk>): Observable<out PagedList<ToolboxTalk>>
    {
        // This is called before dbWritePage is invoked and passes the number of talks on this
        // page, which is 0 for an empty page.
        manager.onPageLoaded(clsTalk, pageNumber, page.results.size)
        return manager.dbWritePage(page)
    }
}
