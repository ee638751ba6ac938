/*
 * A page predicate that ignores the page and returns only whether the account manager currently
 * has a user.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.PartyObserved

internal class PartyObservedHasUserCheck(private val manager: FetchDataManager) :
  Function1<PagedList<PartyObserved>, Boolean> {
  override fun invoke(list: PagedList<PartyObserved>): Boolean {
    return this.manager.accountManager.hasUser
  }
}
