package com.elrilix.whitelabel.model

/**
 * A category a question is shown in for the client's app, with the question's order there.
 */
data class ClientAppQuestionCategory(
    val category: Long?,
    val order: Int?
)
