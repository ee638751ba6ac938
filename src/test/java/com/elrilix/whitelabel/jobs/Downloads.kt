package com.elrilix.whitelabel.jobs

import android.app.DownloadManager
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import com.elrilix.whitelabel.util.RxDownloader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager
import start.Device
import java.io.File

/** What the device's DownloadManager does for the job tests that open a downloaded file. */
object Downloads {

    /**
     * RxDownloader keeps the app it met first (and the receiver it registered there) for the whole process; a device
     * has one app a process, but under Robolectric each test has a new one, so the test drops it first.
     */
    fun forget() = RxDownloader::class.java.getDeclaredField("downloader").apply { isAccessible = true }.set(null, null)

    /**
     * Finishes each download the app enqueued: a file (a stand-in PDF; the backend stand-in doesn't serve the seeded
     * files) lands where the request asked, and the completion is broadcast. Returns the URLs that were downloaded.
     */
    fun finish(device: Device): List<String> {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        val done = (0L..manager.requestCount + 10L).mapNotNull { id -> manager.getRequest(id)?.let { id to shadowOf(it) } }
            .filter { (_, request) -> request.status != DownloadManager.STATUS_SUCCESSFUL }
            .map { (id, request) ->
                File(request.destination.path!!).apply { parentFile?.mkdirs() }.writeText("%PDF-1.4\n%%EOF\n")
                request.status = DownloadManager.STATUS_SUCCESSFUL
                app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
                request.uri.toString()
            }
        device.idle()
        return done
    }

    /** The file at [url] was the one download, and it opened in a PDF viewer through the app's FileProvider. */
    fun assertOpened(device: Device, url: String) {
        assertEquals(listOf(url), finish(device))
        val viewer = device.started.last()
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        assertTrue(viewer.dataString!!.startsWith("content://com.elrilix.completecare.provider/"))
    }
}

/**
 * DownloadManager's query answered as on a device, in a cursor that tells a null column (Robolectric's own cursor
 * can't, so the app's column reader finds no status). Tests that open downloads register it with @Config(shadows).
 */
@Implements(DownloadManager::class)
class DownloadManagerAsOnDevice : ShadowDownloadManager() {

    @Implementation
    override fun query(query: DownloadManager.Query): Cursor {
        val columns = arrayOf(DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI)
        return MatrixCursor(columns).apply {
            super.query(query).use { rows ->
                while (rows.moveToNext()) addRow(arrayOf<Any?>(rows.getLong(rows.getColumnIndex(columns[0])),
                    rows.getInt(rows.getColumnIndex(columns[1])), rows.getString(rows.getColumnIndex(columns[2])),
                    rows.getString(rows.getColumnIndex(columns[3]))))
            }
        }
    }
}
