/*
 * Keeps the parties that are not deleted and have a non-empty name, in their original order.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.PartyObserved

private object NamedActivePartyFilter : (List<PartyObserved>) -> List<PartyObserved> {
    override fun invoke(parties: List<PartyObserved>): List<PartyObserved> {
        return parties.filter { !it.isDeleted && it.name.length > 0 }
    }
}
