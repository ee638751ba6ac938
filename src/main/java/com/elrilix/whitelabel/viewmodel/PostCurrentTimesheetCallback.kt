/*
 * Handles the result of posting the current timesheet. When submitting, it flags the view model as
 * submitted; otherwise the returned sheet becomes the current one.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.model.TimeSheet

class PostCurrentTimesheetCallback(private val shouldSubmit: Boolean, private val model: TimeSheetViewModel) : OnUseCaseResult<TimeSheet> {
    override fun onFinished(output: TimeSheet?) {
        // A null output changes nothing in either mode.
        output?.let {
            if(shouldSubmit) {
                model.submitted.value = true
            }
            else {
                model.updateCurrentTimeSheet(it)
            }
        }
    }
}
