package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.pushtorefresh.storio.sqlite.operations.put.PutResult
import rx.functions.Func1

/**
 * Ignores the put result and passes on the model that was written, so the chain continues with it.
 */
internal class ModelForPutResult(
    private val model: DirtyStateDbModel
) : Func1<PutResult, DirtyStateDbModel> {
    override fun call(putResult: PutResult): DirtyStateDbModel = model
}
