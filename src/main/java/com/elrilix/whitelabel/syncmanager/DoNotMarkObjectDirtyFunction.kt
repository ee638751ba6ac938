/*
 * Returns the DirtyStateDbModel unchanged and leaves dirtyAt untouched, where
 * MarkObjectDirtyFunction would stamp it.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.DirtyStateDbModel

internal object DoNotMarkObjectDirtyFunction : Function1<DirtyStateDbModel, DirtyStateDbModel> {
    override fun invoke(model: DirtyStateDbModel): DirtyStateDbModel {
        return model
    }
}
