/*
 * Filters adapter-view selection events, letting through every event except the nothing-selected
 * kind, so only item selections pass.
 */
package com.elrilix.whitelabel.controller.observation

import com.jakewharton.rxbinding.widget.AdapterViewNothingSelectionEvent
import com.jakewharton.rxbinding.widget.AdapterViewSelectionEvent

internal object ReactiveSelectionFilter : Function1<AdapterViewSelectionEvent, Boolean> {
    override fun invoke(event: AdapterViewSelectionEvent) = event !is AdapterViewNothingSelectionEvent
}
