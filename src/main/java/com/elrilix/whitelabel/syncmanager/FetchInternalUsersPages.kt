/*
 * Builds the paged download of internal users. It starts from the page number that the manager
 * keeps for InternalUser and requests 200 users per page, changed since the given user's
 * updatedAt. Each page is reported to the manager and then written to the database, and paging
 * stops once the account manager has no user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.InternalUser
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchInternalUsersPages(
        private val manager: FetchDataManager,
        private val cls: KClass<InternalUser>,
        private val subject: PublishSubject<String>) : (InternalUser?) -> Observable<*>? {

    override fun invoke(user: InternalUser?): Observable<*>? {
        // A null user passes a null updatedAt to getUsers.
        return manager.service.getAllPages(manager.getPageNumber(cls)) { page: Int ->
            manager.service.getUsers(page, 200, user?.updatedAt)
                    .takeWhile { manager.accountManager.hasUser }
                    .flatMap { list ->
                        manager.onFirstPageLoaded(cls, list.count, subject)
                        manager.onPageLoaded(cls, page, list.results.size)
                        manager.dbWritePage(list)
                    }
        }
    }

}
