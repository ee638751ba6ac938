/*
 * Holds an issue with its answer, question and project as one row, copying display fields out of
 * them once when built.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.DateOnlyDate
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.InternalUser
import com.elrilix.whitelabel.model.Issue
import com.elrilix.whitelabel.model.MinimalAnswer
import com.elrilix.whitelabel.model.MinimalProject
import com.elrilix.whitelabel.model.Question

data class IssueRowMinimalViewModel(
    val issue: Issue,
    val answer: MinimalAnswer,
    val question: Question,
    val project: MinimalProject,
    val observationAuthorId: Long? = null,
    var originator: InternalUser? = null
) {
    /**
     * Declared in the body, so data-class equality and copy ignore it, and a copy starts at false.
     */
    var needToOpen = false
    val title: String = this.project.name
    /**
     * Formatted once at construction; the unformatted value is kept in date.
     */
    val formattedDate: String = DateOnlyDate.dateFormat.format(issue.createdAt)
    val content: String = question.name
    val date: ISO8601Date = issue.createdAt
    val projectId: Long = project.id
    val severity: Int = answer.severity
}
