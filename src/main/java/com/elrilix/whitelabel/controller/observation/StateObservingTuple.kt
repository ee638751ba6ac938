package com.elrilix.whitelabel.controller.observation

/**
 * The card's latest expanded state, the state before it and how many real changes have been seen.
 */
data class StateObservingTuple(
        val newState: QuestionCardView.ExpandedState,
        val oldState: QuestionCardView.ExpandedState,
        val changeCount: Int
)
