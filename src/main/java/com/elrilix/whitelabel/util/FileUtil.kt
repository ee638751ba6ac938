/*
 * Groups file-picker limits with helpers for picked files and their image metadata. Name and size
 * come from a content-resolver query of the URI, and the MIME type from the resolver itself.
 * Extension and MIME conversions go through Android's MimeTypeMap, with name parsing based on the
 * last dot. The EXIF helpers read GPS and capture time from a file path, or copy those tags from a
 * source URI into a compressed copy so they survive compression.
 */
package com.elrilix.whitelabel.util

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.exifinterface.media.ExifInterface
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.ImageExif
import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object FileUtil {
    /**
     * One limit in three decimal units: 50,000,000 bytes is 50,000 KB, which is 50 MB.
     */
    const val FILEPICKER_MAX_FILE_SIZE_B: Long = 50000000
    const val FILEPICKER_MAX_FILE_SIZE_KB: Long = 50000
    const val FILEPICKER_MAX_FILE_SIZE_MB: Long = 50

    const val FILEPICKER_MAX_FILES_SELECTED: Int = 10

    /**
     * Two CSV and two WAV MIME aliases are listed separately; GIF is the only image type here.
     */
    val FILEPICKER_ALLOWED_MIMETYPES: Array<String> = arrayOf(
        "application/vnd.ms-excel",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "audio/mpeg",
        "text/csv",
        "text/comma-separated-values",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.ms-powerpoint",
        "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/pdf",
        "text/plain",
        "video/quicktime",
        "video/mp4",

        //Allow users to upload wav recordings
        "audio/wav",
        "audio/x-wav",

        //Allow users to upload gifs
        "image/gif"
    )

    /**
     * Reads DISPLAY_NAME from the first row of a query that asks for all columns; returns null
     * when the resolver or the query gives null.
     */
    fun getFileNameFromUri(uri: Uri, context: Context): String? {
        context.contentResolver
            ?.query(uri, null, null, null, null)
            ?.let { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)

                // Only the first row is read, since a single-document URI is expected to give one
                // row.
                cursor.moveToFirst()
                val name = cursor.getString(nameIndex)

                cursor.close()

                return name
            }

        return null
    }

    /**
     * The SIZE column is read with getString, so a 2048-byte file comes back as the text "2048",
     * not a number.
     */
    fun getFileSizeFromUri(uri: Uri, context: Context): String? {
        context.contentResolver
            ?.query(uri, null, null, null, null)
            ?.let { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.SIZE)

                cursor.moveToFirst()
                val name = cursor.getString(nameIndex)

                cursor.close()

                return name
            }

        return null
    }

    fun getFileMimeTypeFromUri(uri: Uri, context: Context): String? {
        val contentResolver = context.contentResolver

        // Null when the provider reports no type for the URI.
        return contentResolver?.getType(uri)
    }

    fun getFileExtensionFromMimeType(mimeType: String?): String {
        // "application/pdf" gives ".pdf"; an unknown or null type gives "" rather than null.
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.let { ".$it" } ?: ""
    }

    fun getFileMimeTypeFromExtension(extension: String?): String {
        // Expects the extension without its dot: "pdf" maps to "application/pdf", and an unknown
        // extension maps to "".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: ""
    }

    /**
     * The dot is kept: "report.final.pdf" gives ".pdf", ".bashrc" gives the whole name, and a name
     * with no dot gives "".
     */
    fun getFileExtensionFromName(name: String?): String {
        val i = name?.lastIndexOf(".")
        if (name != null && i != null && i != -1) {
            return name.substring(i)
        }

        return ""
    }

    /**
     * "notes.txt" becomes ".txt", then "txt", then "text/plain".
     */
    fun getFileMimeTypeFromName(name: String?): String {
        // The extension is passed on without its leading dot.
        return getFileMimeTypeFromExtension(getFileExtensionFromName(name).removePrefix("."))
    }

    /**
     * Cuts at the last dot, so "a.b.c" gives "a.b"; a name with no dot is returned unchanged, and
     * null gives "".
     */
    fun getFileNameWithoutExtension(name: String?): String {
        val i = name?.lastIndexOf(".")
        if (name != null && i != null && i > -1) {
            return name.substring(0,i)
        }

        return name ?: ""
    }

    /**
     * Returns null on any exception, such as a missing or unreadable file; lat and lng are null
     * when the file has no GPS tags.
     */
    fun extractImageExif(filePath: String): ImageExif? {
        return try {
            val exif = ExifInterface(File(filePath))
            val latLong = exif.latLong
            val lat = latLong?.get(0)
            val lng = latLong?.get(1)

            val dateString = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                ?: exif.getAttribute(ExifInterface.TAG_DATETIME)

            // First pattern that parses wins; otherwise fall back to the current time
            val createDate = dateString?.let {
                val formats = listOf(
                    "yyyy:MM:dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy/MM/dd HH:mm:ss"
                )

                formats.firstNotNullOfOrNull { pattern ->
                    try {
                        // Non-lenient parsing rejects values such as month 13 instead of rolling
                        // them into the next year, so the next pattern is tried.
                        val sdf = SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }
                        val date = sdf.parse(it)
                        date?.let { d ->
                            val utcMillis = d.time + TimeZone.getDefault().getOffset(d.time)
                            ISO8601Date(utcMillis)
                        }
                    } catch (_: Exception) {
                        null
                    }
                }
            } ?: ISO8601Date(instantAndShiftToUtc())

            ImageExif(
                latitude = lat,
                longitude = lng,
                dateTime = createDate
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Applies the same zone shift to the current time, so the fallback date follows the convention
     * of parsed EXIF dates.
     */
    private fun instantAndShiftToUtc(): Long {
        val currentTimeMillis = System.currentTimeMillis()
        val offset = TimeZone.getDefault().getOffset(currentTimeMillis)
        return currentTimeMillis + offset
    }

    /**
     * Copies GPS and both date tags from the source into compressedFile. Returns true only after
     * saving. Returns false when the stream cannot open, the source has none of these tags, or an
     * IO or security error occurs.
     */
    fun transferExifData(context: Context, uri: Uri, compressedFile: File): Boolean {
        return try {
            // On API 33 and above, MediaStore URIs are wrapped with setRequireOriginal so that
            // location metadata is not redacted from the stream; without the needed permission
            // this throws SecurityException, which is caught below.
            val requireOriginalUri = if (Build.VERSION.SDK_INT >= 33 && uri.toString().startsWith("content://media/")) {
                MediaStore.setRequireOriginal(uri)
            } else {
                uri
            }

            val stream = context.contentResolver.openInputStream(requireOriginalUri)
            if (stream == null) {
                Log.e("TODOS", "Failed to open InputStream for $uri")
                return false
            }

            stream.use { input ->
                val bufStream = BufferedInputStream(input)
                // Marks the start with an unlimited read limit so the reader can reset to the
                // beginning while it scans.
                bufStream.mark(Int.MAX_VALUE)

                val originalExif = ExifInterface(bufStream)
                val latLong = originalExif.latLong
                val originalDateTimeOriginal = originalExif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                val originalDateTime = originalExif.getAttribute(ExifInterface.TAG_DATETIME)

                // Closing the wrapper also closes the source stream before the target file is
                // written.
                bufStream.close()

                // Nothing to copy, so the compressed file is left untouched.
                if (latLong == null && originalDateTimeOriginal == null && originalDateTime == null) {
                    return false
                }

                val newExif = ExifInterface(compressedFile)
                // latLong holds latitude at index 0 and longitude at index 1.
                latLong?.let { newExif.setLatLong(it[0], it[1]) }
                originalDateTimeOriginal?.let { newExif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, it) }
                originalDateTime?.let { newExif.setAttribute(ExifInterface.TAG_DATETIME, it) }
                // Rewrites compressedFile in place; a write failure surfaces as IOException and
                // yields false.
                newExif.saveAttributes()

                true
            }
        } catch (e: IOException) {
            Log.e("TODOS", "Error transferring EXIF for $uri: ${e.message}")
            false
        } catch (e: SecurityException) {
            Log.e("TODOS", "SecurityException for $uri: ${e.message}")
            false
        }
    }
}
