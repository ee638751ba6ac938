/*
 * Wraps one answer in a one-element list and reuses the batch linker, so single and batch callers
 * fill assignees the same way.
 */
package com.elrilix.whitelabel.domain.assign

import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.model.Answer
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/**
 * Fills in both kinds of assignee on one answer.
 */
class LinkAssigneeToAnswerUseCase(val db: StorIOSQLite, private val answer: Answer) : BaseUseCase() {
    override fun run() {
        LinkAssigneeToAnswersUseCase(db, listOf(answer)).run()
    }
}
