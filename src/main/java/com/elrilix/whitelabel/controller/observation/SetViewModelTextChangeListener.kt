/*
 * Handles each text change in a question card's text container by logging a typing analytics event
 * with the category id. It then fetches suggestions starting with the text, sets the suggestion
 * list's visibility and hands both to the card.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.viewmodel.ObservationViewModel
import com.elrilix.whitelabel.viewmodel.observation.QuestionCardViewModel
import com.elrilix.whitelabel.widget.MultiTextAndExpandContainer

class SetViewModelTextChangeListener(
        private val rootViewModel: ObservationViewModel,
        private val viewModel: QuestionCardViewModel,
        private val questionCardView: QuestionCardView
) : MultiTextAndExpandContainer.TextChangeListener {
    override fun onChange(text: String) {
        rootViewModel.analytics.eventObservationPoQuestionTypes(viewModel.questionAnswer.answer.categoryId.toString())
        // With text "ab" and no matches, suggestions is empty but the text is not, so the list
        // stays visible; only empty text with no suggestions sets it to GONE.
        val suggestions = viewModel.getSuggestionListStartWith(text)
        // Hidden only when there are no suggestions and nothing has been typed
        questionCardView.findViewById<RecyclerView>(R.id.suggestionsRecycleView).visibility = if (suggestions.isEmpty() && text.isEmpty()) View.GONE else View.VISIBLE
        questionCardView.updatePartyObservedSuggestions(suggestions, text)
    }
}
