/*
 * Gathers the text of every term on a page into a set and saves it to shared preferences through
 * TimeCardSettingsSharedPrefHelper.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TMTerms
import com.elrilix.whitelabel.util.TimeCardSettingsSharedPrefHelper

class TMTermsSaver(private val manager: FetchDataManager): (PagedList<TMTerms>) -> Unit {
    override fun invoke(termsPage: PagedList<TMTerms>) {
        // The set drops duplicate texts, and null texts are skipped. An empty page still saves an
        // empty set.
        val termstring = mutableSetOf<String>()
        for (terms in termsPage.results) {
            terms.text?.let { termstring.add(it) }
        }

        TimeCardSettingsSharedPrefHelper.setTerms(termstring, manager.sharedPrefs)
    }
}
