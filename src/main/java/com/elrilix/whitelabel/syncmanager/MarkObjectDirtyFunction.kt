/*
 * Stamps dirtyAt with the current epoch milliseconds, changing the model in place, and returns the
 * same instance.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.DirtyStateDbModel

internal object MarkObjectDirtyFunction : Function1<DirtyStateDbModel, DirtyStateDbModel> {

    override fun invoke(model: DirtyStateDbModel): DirtyStateDbModel {
        model.dirtyAt = System.currentTimeMillis()
        return model
    }
}
