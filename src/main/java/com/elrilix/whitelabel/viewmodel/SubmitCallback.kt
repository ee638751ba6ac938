/*
 * Marks the view model as submitted when the use case returns a timesheet; a null result leaves
 * its state unchanged.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.TimeSheet

class SubmitCallback(private val model: TimeSheetViewModel) : OnUseCaseResult<TimeSheet> {
    override fun onFinished(output: TimeSheet?) {
        output?.let {
            model.submitted.value = true
        }
    }
}
