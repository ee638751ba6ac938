/*
 * Combines the previous tuple with an incoming expanded state, putting the state first, carrying
 * newState over and incrementing changeCount.
 */
package com.elrilix.whitelabel.controller.observation

internal object InitUiStateCombiner : Function2<StateObservingTuple, QuestionCardView.ExpandedState, StateObservingTuple> {
    override fun invoke(
            tuple: StateObservingTuple,
            state: QuestionCardView.ExpandedState): StateObservingTuple {
        return StateObservingTuple(state, tuple.newState, tuple.changeCount + 1)
    }
}
