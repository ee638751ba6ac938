/*
 * Wraps the platform DownloadManager so callers get an Observable that yields a content Uri for a
 * file in the app's external Downloads directory. If the file is already there (and, for
 * downloadIfNeed, newer than a given timestamp), the Uri is emitted at once through FileProvider.
 * Otherwise a request is enqueued and a PublishSubject is stored in subjectMap under the returned
 * download id. A receiver registered in init handles each completion broadcast: it looks up that
 * subject, checks the download's status, then either emits the Uri and completes or emits an
 * error, and removes the entry in every case.
 */
package com.elrilix.whitelabel.util

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.collection.LongSparseArray
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.elrilix.whitelabel.db.Column
import com.elrilix.whitelabel.extensions.int_
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import rx.Observable
import rx.subjects.PublishSubject

@SuppressLint("Range")
class RxDownloader private constructor(val context: Context) {
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Keyed by DownloadManager download id. download(request) adds entries and
     * DownloadStatusReceiver removes them, so the map holds only downloads still waiting for their
     * completion broadcast.
     */
    private val subjectMap = LongSparseArray<PublishSubject<Uri>>()

    init {
        // The receiver is registered on the application context held by the single instance, so
        // one receiver serves every download this class starts.
        ContextCompat.registerReceiver(context, DownloadStatusReceiver(),
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED)
    }

    companion object {
        private const val TAG = "RxDownloader"

        private const val DEFAULT_MIME_TYPE = "*/*"
        private var downloader: RxDownloader? = null

        /**
         * Creates the instance lazily and keeps it in a static field; the application context is
         * stored so that any Activity passed in is not retained.
         */
        fun instance(context: Context): RxDownloader {
            if (downloader == null) {
                downloader = RxDownloader(context.applicationContext)
            }
            return downloader!!
        }
    }

    /**
     * Only checks that the file exists, not how old it is; use downloadIfNeed when the server copy
     * may have changed.
     */
    fun download(url: String, filename: String, mimeType: String = DEFAULT_MIME_TYPE): Observable<Uri> {
        val file = getFileByNameFromDownloadDir(filename)
        return if (file.exists()) {
            Observable.just(
                FileProvider.getUriForFile(context, "com.elrilix.completecare.provider", file))
        } else {
            download(getDefaultRequest(url, filename, mimeType))
        }
    }

    /**
     * updatedAt is compared with File.lastModified in milliseconds. Example: a file modified at
     * 2000 with updatedAt 1500 is emitted at once, while updatedAt 2000 fails the strict check, so
     * the file is deleted and downloaded again. A missing file reports lastModified 0 and also
     * takes the download path.
     */
    fun downloadIfNeed(url: String, filename: String, mimeType: String = DEFAULT_MIME_TYPE, updatedAt: Long): Observable<Uri> {

        val file = getFileByNameFromDownloadDir(filename)
        val fileIsUpToDate = isFileUpToDate(file, updatedAt)

        return if (file.exists() && fileIsUpToDate) {
            Observable.just(getUri(file))
        } else {
            file.delete()
            download(getDefaultRequest(url, filename, mimeType))
        }
    }

    fun hasCashedFile(filename: String): Boolean {
        return getFileByNameFromDownloadDir(filename).exists()
    }

    private fun download(request: DownloadManager.Request): Observable<Uri> {
        // The returned subject emits nothing until the completion broadcast arrives, and
        // PublishSubject does not replay, so callers must subscribe before the download finishes.
        val downloadId = downloadManager.enqueue(request)
        val subject = PublishSubject.create<Uri>()
        subjectMap.put(downloadId, subject)
        return subject
    }

    private fun getDefaultRequest(link: String, filename: String, mimeType: String): DownloadManager.Request {
        val request = DownloadManager.Request(Uri.parse(link))
        request.setDescription("Downloading file...")
        request.setMimeType(mimeType)
        // This is the same path that getFileByNameFromDownloadDir builds, which is why a finished
        // download is later found as a cached file.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filename)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        return request
    }

    private fun getFileByNameFromDownloadDir(filename: String): File {
        return File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + filename)
    }

    @Throws(UnsupportedEncodingException::class)
    private fun encode(text: String): String {
        return URLEncoder.encode(text, "UTF-8")
    }

    private fun isFileUpToDate(file: File, updatedAt: Long): Boolean {
        val fileUpdateAt = file.lastModified()
        // The comparison is strict, so equal timestamps count as stale.
        val fileIsUpToDate = fileUpdateAt > updatedAt
        Log.d(TAG, "downloadIfNeed: updatedAt:$updatedAt, fileUpdateAt:$fileUpdateAt, fileIsUpToDate:$fileIsUpToDate")
        return fileIsUpToDate
    }

    private fun getUri(file: File): Uri {
        return FileProvider.getUriForFile(
            context, "com.elrilix.completecare.provider", file)
    }

    private inner class DownloadStatusReceiver : BroadcastReceiver() {
        @SuppressLint("Range")
        override fun onReceive(context: Context, intent: Intent) {
            // When the extra is missing, the id defaults to 0.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            // Broadcasts for downloads this class did not start, or has already handled, end here.
            val subject = subjectMap.get(downloadId) ?: return
            val downloadQuery = DownloadManager.Query().setFilterById(downloadId)

            downloadManager.query(downloadQuery).use {
                // An empty cursor means the manager no longer knows the id; the download is
                // removed and the subscriber gets an error.
                if (!it.moveToFirst()) {
                    downloadManager.remove(downloadId)
                    subject.onError(IllegalStateException("Empty cursor!"))
                    subjectMap.remove(downloadId)
                    return
                }

                val status = it.int_(Column(DownloadManager.COLUMN_STATUS, ""))

                // Any status other than successful is reported as an error, and the download entry
                // is removed from the manager.
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    downloadManager.remove(downloadId)
                    subject.onError(IllegalStateException("Download Failed"))
                    subjectMap.remove(downloadId)
                    return
                }

                // COLUMN_LOCAL_URI holds a file Uri. Its path is turned back into a File so
                // FileProvider can issue a content Uri under the same authority that getUri uses.
                val local = Uri.parse(it.getString(it.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                val uriFromFile = FileProvider.getUriForFile(context, "com.elrilix.completecare.provider", File(local.path))
                subject.onNext(uriFromFile)
                subject.onCompleted()

                subjectMap.remove(downloadId)
            }
        }
    }
}
