/*
 * Saves the markup from a settings page to shared preferences through
 * TimeCardSettingsSharedPrefHelper.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TMSettings
import com.elrilix.whitelabel.util.TimeCardSettingsSharedPrefHelper

class TMSettingsSaver(private val manager: FetchDataManager): (PagedList<TMSettings>) -> Unit {
    override fun invoke(settingsPage: PagedList<TMSettings>) {
        // Only the first result is read. An empty page leaves the stored markup as it was.
        if (settingsPage.results.isNotEmpty()) {
            val settings = settingsPage.results.first()
            TimeCardSettingsSharedPrefHelper.setMarkup(settings.markup, manager.sharedPrefs)
        }
    }
}
