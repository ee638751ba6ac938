/*
 * Attaches multi-answer links to a batch of report fields in place, reading once for the whole
 * batch and matching in memory.
 */
package com.elrilix.whitelabel.domain.form

import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/**
 * Fills in the chosen options of each report field from one query for all fields. Deleted links
 * are kept, because the option rows read their deleted flag as "not checked".
 */
class LinkMultiAnswerToReportFieldsUseCase(val db: StorIOSQLite, private val reportFields: List<ReportField>) : BaseUseCase() {
    override fun run() {
        // Fields lacking a local or a server id add nothing to that list, and a field with neither
        // id gets an empty list.
        val localIds = reportFields.filter { it._id != null }.map { it._id!! }
        val ids = reportFields.filter { it.id != null }.map { it.id!! }

        val multiAnswers = db.getListBlocking(ReportField2MultiAnswer::class.java,
                ReportField2MultiAnswerTable.reportFieldQuery(localIds, ids))

        // A link matches when either id pair is equal and non-null. For example, a field with id 7
        // picks up links with reportFieldId 7 even when it has no local id.
        reportFields.forEach { field ->
            field.multiAnswers = multiAnswers.filter {
                (it.localReportFieldId != null && field._id != null && it.localReportFieldId == field._id)
                        || (it.reportFieldId != null && field.id != null && it.reportFieldId == field.id)
            }
        }
    }
}
