/*
 * Callbacks for posting a T&M ticket's rows: each subclass points the shared counting rule at one
 * TMTicketsViewModel list and its posted flag, and callbacks built with the same IntRef count
 * together.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.domain.base.OnUseCaseResult
import com.elrilix.whitelabel.domain.timesheet.time_and_material.tm_values.TMValueId
import com.elrilix.whitelabel.util.Variable
import kotlin.jvm.internal.Ref

/**
 * Counts the stored rows of one list in the shared counter; when every row of the list is stored,
 * the list's posted flag is set. A failed row leaves the flag unset.
 */
abstract class PostTMValuesResult(private val counter: Ref.IntRef) : OnUseCaseResult<TMValueId?> {

    protected abstract val rowCount: Int
    protected abstract val posted: Variable<Boolean>

    override fun onFinished(output: TMValueId?) {
        // A null output is a failed row and changes nothing.
        if (output == null) return
        // Example: with 3 regular rows, the third stored row lifts the counter from 2 to 3, 3 >= 3
        // holds and regularHoursPosted turns true; rowCount is read from the list's current size
        // on each call.
        counter.element++
        if (counter.element >= rowCount) posted.value = true
    }
}

class PostTMValuesRegularResult(counter: Ref.IntRef, private val viewModel: TMTicketsViewModel) : PostTMValuesResult(counter) {
    override val rowCount: Int get() = viewModel.regularHoursList.value.size
    override val posted: Variable<Boolean> get() = viewModel.regularHoursPosted
}

class PostTMValuesOvertimeResult(counter: Ref.IntRef, private val viewModel: TMTicketsViewModel) : PostTMValuesResult(counter) {
    override val rowCount: Int get() = viewModel.overtimeHoursList.value.size
    override val posted: Variable<Boolean> get() = viewModel.overtimeHoursPosted
}

class PostTMValuesMaterialResult(counter: Ref.IntRef, private val viewModel: TMTicketsViewModel) : PostTMValuesResult(counter) {
    override val rowCount: Int get() = viewModel.materialList.value.size
    override val posted: Variable<Boolean> get() = viewModel.materialsPosted
}
