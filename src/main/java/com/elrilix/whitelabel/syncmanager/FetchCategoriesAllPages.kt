/*
 * Given the newest stored category, or null, hands getAllPages the result of
 * manager.getPageNumber(cls) together with a FetchCategoriesPageRequest that carries that
 * category, the class token and the progress subject.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Category
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchCategoriesAllPages(
    private val manager: FetchDataManager,
    private val cls: KClass<Category>,
    private val subject: PublishSubject<String>
) : (Category?) -> Observable<out Unit>
{
    override fun invoke(p1: Category?): Observable<out Unit>
    {
        return manager.service.getAllPages(manager.getPageNumber(cls),
                                 FetchCategoriesPageRequest(manager, p1, cls, subject))
    }

}
