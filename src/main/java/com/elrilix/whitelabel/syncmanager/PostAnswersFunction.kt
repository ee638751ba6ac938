/*
 * Handles the server reply for a posted Answer by choosing the answer value to keep locally, then
 * passing it to PostDataManager.updateAnswer with the server's id and setId.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import rx.Observable

internal class PostAnswersFunction(private val manager: PostDataManager, private val savedAnswer: Answer) : Function1<Answer, Observable<out Answer>> {
    override fun invoke(answer: Answer): Observable<out Answer> {
        // If this answer is for a swiped question,
        // take the answer value currently stored in the db.
        var finalAnswer = savedAnswer.copy(isNew = false)
        // Both _id and the row read back from the db must be non-null here, or the !! operators
        // throw a NullPointerException.
        if (manager.swipePrefsUtil.setHasId(manager.sharedPrefs, savedAnswer._id!!)) {
            val db = manager.db
            finalAnswer = savedAnswer.copy(
                    answer = db.getBlocking(Answer::class.java, AnswerTable.idQuery(savedAnswer._id!!))!!.answer,
                    isNew = false
            )
        }
        // Either path stores the answer with isNew set to false.
        return manager.updateAnswer(finalAnswer, Answer::class.java, answer.id, answer.setId)
    }
}
