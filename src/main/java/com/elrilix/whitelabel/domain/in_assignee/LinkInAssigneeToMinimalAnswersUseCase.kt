/*
 * Attaches to each given answer the InAssignee2Answer rows stored for it, and puts them on the
 * answer's internalAssignes. One blocking query fetches the rows for all answers at once, and each
 * answer then picks its own rows in memory.
 */
package com.elrilix.whitelabel.domain.in_assignee

import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.domain.base.BaseUseCase
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.MinimalAnswer
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class LinkInAssigneeToMinimalAnswersUseCase(
		val db: StorIOSQLite,
		private val answers: List<MinimalAnswer>
) : BaseUseCase() {

	override fun run() {
		// An answer may have a local _id, a server id, or both, so null ids are dropped and the
		// query only gets real keys.
		val localIds = answers.filter { it._id != null }.map { it._id!! }
		val apiIds = answers.filter { it.id != null }.map { it.id!! }
		val inAssignes = db.getListBlocking(InAssignee2Answer::class.java, InAssignee2AnswerTable.answerQuery(localIds, apiIds))
		// A row belongs to an answer when its local id or its API id matches, and a null id never
		// matches; an answer with no rows gets an empty list.
		answers.forEach { entry ->
			entry.internalAssignes = inAssignes.filter {
				(it.localAnswerId != null && entry._id != null && it.localAnswerId == entry._id)
						|| (it.answerId != null && entry.id != null && it.answerId == entry.id)
			}
		}
	}
}
