package start

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URLConnection

/**
 * The device's documents provider behind the gallery and the file picker: a picked file reaches the app as a
 * content:// URI with its type, name and size, as on a device (a file:// URI has no type, so the app drops it).
 */
class PickedFiles : ContentProvider() {

    private fun file(uri: Uri) = File(uri.path!!)

    override fun onCreate() = true

    /**
     * The type is guessed from the name's extension only, so shot.png gives image/png and an
     * unknown extension gives null.
     */
    override fun getType(uri: Uri): String? = URLConnection.guessContentTypeFromName(file(uri).name)

    /**
     * Always one row, ignoring projection, selection and sort, and a missing file reports size 0.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).name, file(uri).length())) }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "start.picked"

        /**
         * The URI the picker hands back for [file]. Its content is read through Robolectric's content resolver (a
         * ParcelFileDescriptor can't be closed under Robolectric on this JDK).
         */
        fun offer(file: File): Uri {
            Robolectric.setupContentProvider(PickedFiles::class.java, AUTHORITY)
            val uri = Uri.Builder().scheme("content").authority(AUTHORITY).path(file.absolutePath).build()
            // The supplier opens a new stream of the file each time it is called.
            shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
            return uri
        }
    }
}
