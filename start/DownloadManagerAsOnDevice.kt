/*
 * Shadows DownloadManager. enqueue still runs Robolectric's shadow and also appends the id it
 * returns to queue. query rebuilds the shadow's result as a MatrixCursor that holds only four
 * columns. Nothing here removes ids from queue, so they stay until another caller takes them.
 */
package start

import android.app.DownloadManager
import android.database.Cursor
import android.database.MatrixCursor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager

/**
 * DownloadManager as on a device: its query answers in a cursor that tells a null column (Robolectric's own cursor
 * can't, so the app's column reader finds no status), and what is enqueued waits in [queue] for [Device] to fetch it.
 * robolectric.properties registers it.
 */
@Implements(DownloadManager::class)
class DownloadManagerAsOnDevice : ShadowDownloadManager() {

    val queue = mutableListOf<Long>()

    @Implementation
    override fun enqueue(request: DownloadManager.Request): Long = super.enqueue(request).also { queue.add(it) }

    @Implementation
    override fun query(query: DownloadManager.Query): Cursor {
        // Rows are added by position, so this order must match the order of the four values read
        // below.
        val columns = arrayOf(DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI)
        return MatrixCursor(columns).apply {
            // use closes the shadow's cursor after the copy, and status is copied as an int.
            super.query(query).use { rows ->
                while (rows.moveToNext()) addRow(arrayOf<Any?>(rows.getLong(rows.getColumnIndex(columns[0])),
                    rows.getInt(rows.getColumnIndex(columns[1])), rows.getString(rows.getColumnIndex(columns[2])),
                    rows.getString(rows.getColumnIndex(columns[3]))))
            }
        }
    }
}
