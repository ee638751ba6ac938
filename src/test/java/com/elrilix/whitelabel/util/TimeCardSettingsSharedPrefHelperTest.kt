/*
 * Checks TimeCardSettingsSharedPrefHelper against a private preferences file: the defaults when
 * nothing is stored, a null meal duration leaving the stored 30 in place, and a timezone pair
 * stored and read back.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeCardSettingsSharedPrefHelperTest {

    /**
     * A file of its own, empty at the start of each Robolectric test, so the first reads return
     * the defaults.
     */
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("timecard_test", Context.MODE_PRIVATE)

    @Test
    fun nullLeavesStoredSettingAndDefaultsApply() {
        assertEquals(15f, TimeCardSettingsSharedPrefHelper.getMarkup(prefs))
        assertEquals("PT" to "America/Los_Angeles", TimeCardSettingsSharedPrefHelper.getDefaultTimezone(prefs))

        TimeCardSettingsSharedPrefHelper.setMealDuration(30, prefs)
        TimeCardSettingsSharedPrefHelper.setMealDuration(null, prefs)
        assertEquals(30, TimeCardSettingsSharedPrefHelper.getMealDuration(prefs))

        TimeCardSettingsSharedPrefHelper.setDefaultTimezone("ET" to "America/New_York", prefs)
        assertEquals("ET" to "America/New_York", TimeCardSettingsSharedPrefHelper.getDefaultTimezone(prefs))
    }
}
