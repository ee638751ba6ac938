/*
 * Pairs a report with its form, taking the default for each copied field from those two objects.
 * Construction records the form's title and attachment field ids, and the title accessors supply a
 * display name.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Form
import com.elrilix.whitelabel.model.FormFieldType
import com.elrilix.whitelabel.model.Report
import java.util.Date

/**
 * The defaults dereference report._id and form.id with !!, so if either is null and no explicit
 * value is passed, construction throws NullPointerException.
 */
data class ReportFormPair(
        val report: Report,
        val form: Form,
        val reportId: Long = report._id!!,
        val externalReportId: Long = report.id ?: -1,
        val temporary: Boolean = report.temporary,
        val notCompleted: Boolean = report.visible,
        val formId: Long = form.id!!,
        val name: String = form.name,
        val createdAt: Date = report.createdAt,
        var synchronized: Boolean = true,
        var hasFiles: Boolean = false
) {

    var reportTitle: String? = null
    var formReportTitleId: Long? = null
    var formReportFileIds: MutableSet<Long> = HashSet()

    init {
        // If several fields have type REPORT_TITLE, the last one's id is kept. Attachment ids
        // collect in a set, so a duplicate id counts once.
        for (f in form.fields) {

            if (f.type == FormFieldType.REPORT_TITLE) {
                formReportTitleId = f.id
            }

            if (f.type == FormFieldType.FILE_ATTACHMENTS) {
                formReportFileIds.add(f.id!!)
            }
        }

    }

    var title: String?
        get() = reportTitle
        set(title) {
        reportTitle = title
        if (reportTitle.isNullOrEmpty()) {
            reportTitle = "${form.name} - ${report.createdAt.toSimpleString()}"
        }
    }

    val titleOrFormName: String get() = reportTitle?.takeIf { !it.isNullOrEmpty() } ?: form.name
}
