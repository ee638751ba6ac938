/*
 * Casts each DbModel in a list to DirtyStateDbModel as an RxJava mapping function.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.DbModel
import com.elrilix.whitelabel.model.DirtyStateDbModel
import rx.functions.Func1

internal object DirtyStateListMapper : Func1<List<DbModel>, List<DirtyStateDbModel>> {
    /**
     * Any element of another type throws ClassCastException.
     */
    override fun call(items: List<DbModel>) = items.map { it as DirtyStateDbModel }
}
