/*
 * Predicate that passes an answer list only when it has at least one element.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.MinimalAnswer

internal object NonEmptyAnswerListFilter : (List<MinimalAnswer>) -> Boolean {
    override fun invoke(answerList: List<MinimalAnswer>): Boolean = answerList.isNotEmpty()

}
