package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.ObservationWildcard

// Filter out ObservationWildcards that haven't made their Observations yet.
internal object PostObservationWildcardFilter : Function1<ObservationWildcard, Boolean> {
    /**
     * Only wildcards that already have a server observation id pass; without it there is nothing
     * to attach them to.
     */
    override fun invoke(it: ObservationWildcard) = it.externalObservationId != null
}
