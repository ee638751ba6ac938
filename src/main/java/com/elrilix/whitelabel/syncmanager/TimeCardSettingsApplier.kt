/*
 * Saves the first server time card settings record to shared preferences: the text hint, the meal
 * duration and, when it matches a known entry, the default timezone.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.PagedList
import com.elrilix.whitelabel.model.TimeCardSettings
import com.elrilix.whitelabel.util.TimeCardSettingsSharedPrefHelper

class TimeCardSettingsApplier(private val fetchDataManager: FetchDataManager) : (PagedList<TimeCardSettings>) -> Unit? {
    override fun invoke(p1: PagedList<TimeCardSettings>): Unit? {
        // Only the first result is used, and an empty results list makes this index access throw.
        val result = p1.results[0]
        TimeCardSettingsSharedPrefHelper.setTextHint(result.text, fetchDataManager.sharedPrefs)
        TimeCardSettingsSharedPrefHelper.setMealDuration(result.mealDuration, fetchDataManager.sharedPrefs)
        // The timezone is saved only if defaultTimezone equals a key in timezoneList; otherwise
        // nothing is written for it and null is returned instead of Unit.
        return TimeCardSettingsSharedPrefHelper.timezoneList.entries.firstOrNull { it.key == result.defaultTimezone }?.let { TimeCardSettingsSharedPrefHelper.setDefaultTimezone(it.toPair(), fetchDataManager.sharedPrefs) }
    }
}
