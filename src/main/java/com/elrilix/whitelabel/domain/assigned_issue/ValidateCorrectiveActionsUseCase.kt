/*
 * Reconciles an answer's stored corrective actions with an edited list. Stored items missing from
 * the edited list are flagged as deleted, and edited items missing from storage are linked to the
 * answer and saved. Membership is tested with indexOf, so it depends on how CorrectiveAction
 * defines equals. The method returns the deleted items, not the saved ones.
 */
package com.elrilix.whitelabel.domain.assigned_issue

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import rx.lang.kotlin.onError

class ValidateCorrectiveActionsUseCase(val answer: Answer,
                                       private val dbItems: List<CorrectiveAction>,
                                       val actions: List<CorrectiveAction>,
                                       private val isSubmitForApproval: Boolean,
                                       var dbMetadata: DbMetadataHelper)
    : BaseUseCaseWithResult<List<CorrectiveAction>>() {


    override fun run(): List<CorrectiveAction> {
        //region Delete database actions that are missing from the updated list
        val toDelete = dbItems.filter { actions.indexOf(it) == -1 }
                .map {
                    it.isDeleted = true
                    it.answerId = answer._id
                    it.dirtyAt = System.currentTimeMillis()
                    it
                }
        dbMetadata.putListAsObservable(toDelete)
                .onError { }
                .subscribe { }
        //endregion
        //region Save corrective actions that are not yet in the database
        val toUpdate = actions.filter { dbItems.indexOf(it) == -1 }
                .map {
                    it.isVisible = isSubmitForApproval
                    it.answerId = answer._id
                    it.dirtyAt = System.currentTimeMillis()
                    it
                }
        // Failures of either save are not passed to the caller, which only receives toDelete.
        dbMetadata.putListAsObservable(toUpdate)
                .onError { }
                .subscribe { }
        //endregion
        return toDelete
    }

}
