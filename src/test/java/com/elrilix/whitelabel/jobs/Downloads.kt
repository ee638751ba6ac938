/*
 * Holds a shared assertion for tests that tap a downloaded file, read from the device's recorded
 * downloads and started intents.
 */
package com.elrilix.whitelabel.jobs

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import start.Device

/** What the job tests that open a downloaded file check. */
object Downloads {

    /** The file at [url] was the one download, and it opened in a PDF viewer through the app's FileProvider. */
    fun assertOpened(device: Device, url: String) {
        assertEquals(listOf(url), device.downloaded)
        val viewer = device.started.last()
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // A content URI under the app's FileProvider authority, not a file path, is what lets the
        // viewer app read the file.
        assertTrue(viewer.dataString!!.startsWith("content://com.elrilix.completecare.provider/"))
    }
}
