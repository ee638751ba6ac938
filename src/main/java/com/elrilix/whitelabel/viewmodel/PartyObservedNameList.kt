/*
 * Maps each party to its name, one entry per party, keeping order and duplicates.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.PartyObserved

private object PartyObservedNameList : (List<PartyObserved>) -> List<String> {
    override fun invoke(partiesObserved: List<PartyObserved>): List<String> {
        return partiesObserved.map { it.name }
    }
}
