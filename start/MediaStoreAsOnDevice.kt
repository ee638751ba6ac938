/*
 * Shadows the static getBitmap so that a URI yields the bitmap decoded from the stream the content
 * resolver opens for it.
 */
package start

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * MediaStore.Images.Media as on a device: getBitmap decodes the picked or photographed file's content (Robolectric's
 * own shadow answers a blank 100x100 bitmap for any URI). robolectric.properties registers it.
 */
@Implements(MediaStore.Images.Media::class)
class MediaStoreAsOnDevice {
    companion object {
        /**
         * The result is null when no stream opens or the bytes don't decode, and the stream is
         * closed either way.
         */
        @JvmStatic
        @Implementation
        fun getBitmap(resolver: ContentResolver, uri: Uri): Bitmap? = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    }
}
