/*
 * Writes the gathered questions and client app questions to the database with manager.dbWriteList,
 * skipping each list that is empty.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ClientAppQuestion
import com.elrilix.whitelabel.model.Question

class WriteFetchedQuestions(private val questions: MutableList<Question>,
                            private val manager: FetchDataManager,
                            private val clientAppQuestions: MutableList<ClientAppQuestion>) :
        (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        if (questions.isNotEmpty()) manager.dbWriteList(questions)
        if (clientAppQuestions.isNotEmpty()) manager.dbWriteList(clientAppQuestions)
    }

}
