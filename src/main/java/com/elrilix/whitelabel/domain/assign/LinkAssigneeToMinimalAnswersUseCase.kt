/*
 * Fills in both kinds of assignee on the same answers by running the internal-assignee link use
 * case and then the external-assignee one, both against one database.
 */
package com.elrilix.whitelabel.domain.assign

import com.elrilix.whitelabel.domain.assign_external.LinkExAssigneeToMinimalAnswersUseCase
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.domain.in_assignee.LinkInAssigneeToMinimalAnswersUseCase
import com.elrilix.whitelabel.model.MinimalAnswer
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class LinkAssigneeToMinimalAnswersUseCase(val db: StorIOSQLite, private val answers: List<MinimalAnswer>) : BaseUseCase() {
    override fun run() {
        LinkInAssigneeToMinimalAnswersUseCase(db, answers).run()
        LinkExAssigneeToMinimalAnswersUseCase(db, answers).run()
    }
}
