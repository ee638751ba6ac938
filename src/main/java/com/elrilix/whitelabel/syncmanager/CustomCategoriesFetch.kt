/*
 * When the stored flag is unset, returns the paged fetch, which sets the flag on each value it
 * emits. If that fetch fails or completes before emitting, the flag stays false and the next call
 * fetches again.
 */
package com.elrilix.whitelabel.syncmanager

import rx.Observable

internal class CustomCategoriesFetch(
    private val manager: FetchDataManager
) : (Unit) -> Observable<out Unit>
{
    override fun invoke(p1: Unit): Observable<out Unit>
    {
        // Custom categories are fetched only once; a stored flag skips later runs
        return if ( !manager.sharedPrefs.getBoolean("hasFetchedCustomCategories", false) )
                   manager.service.getAllPages(CustomCategoriesPageRequest(manager))
                                  .doOnNext(MarkCustomCategoriesFetched(manager, "hasFetchedCustomCategories"))
               else Observable.just(Unit)
    }

}
