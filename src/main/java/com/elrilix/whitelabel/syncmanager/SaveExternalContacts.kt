/*
 * Writes a fixed list of external contacts, given at construction, to the database as a side step
 * that returns nothing.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExternalUser
import com.elrilix.whitelabel.model.PagedList

class SaveExternalContacts(val externalContacts: List<ExternalUser>,
                           val manager: FetchDataManager): (PagedList<Answer>) -> Unit {

    override fun invoke(answerPage: PagedList<Answer>) {
        // With an empty list the database is not touched at all; otherwise the write blocks the
        // calling thread until it ends.
        if(externalContacts.isNotEmpty()) {
            manager.db.putListBlocking(externalContacts)
        }
    }
}
