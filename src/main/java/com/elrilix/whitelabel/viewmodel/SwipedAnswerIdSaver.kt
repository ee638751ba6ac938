/*
 * When the save came from a swipe, records the saved answer's id in swipe preferences; otherwise
 * it does nothing.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.util.QuestionSwipePrefsUtil
import com.pushtorefresh.storio.sqlite.operations.put.PutResult

internal class SwipedAnswerIdSaver(private val isSwiped: Boolean, private val viewModel: ObservationViewModel, private val answer: Answer) : (PutResult) -> Unit {
    override fun invoke(result: PutResult) {
        if (isSwiped) {
            val swipedPref = QuestionSwipePrefsUtil()
            // Throws if the answer's _id is still null.
            swipedPref.addId(viewModel.sharedPrefs, answer._id!!)
        }
    }
}
