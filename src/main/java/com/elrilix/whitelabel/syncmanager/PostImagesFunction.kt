package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ResponseImage
import java.io.File
import rx.Observable

/**
 * Only a path that is not null and has no "copy:" prefix triggers a copy; a null filename leaves
 * copyFile null.
 */
internal class PostImagesFunction(private val savedImage: Image, val manager: PostDataManager) : Function1<ResponseImage, Observable<out Image>> {
    override fun invoke(image: ResponseImage): Observable<out Image> {
        // Copy the file to the cache directory, unless it is marked as a "copy:".
        var copyFile: File? = null
        val oldFilePath = savedImage.filename
        if (oldFilePath?.startsWith("copy:") == false) {
            // The name is ownerType plus the current time in millis, for example
            // "3_1700000000000.jpg" for dbValue 3.
            copyFile = File(manager.context.cacheDir.getAbsolutePath() + "/"
                    + "${savedImage.ownerType.dbValue}_${System.currentTimeMillis()}"
                    + ".jpg")
            val oldFile = File(oldFilePath)
            if (oldFile.exists()) {
                oldFile.copyTo(copyFile)
                // Cleanup runs only once the copy has succeeded, so the file is never lost when
                // the source is missing.
                manager.deleteNoImagesLinkedTo(manager.db, savedImage)
            }
        }
        // Update with the ID and url of the created object and the path of the copied file.
        savedImage.id = image.id
        // When no copy was made, filename becomes null, so an existing path or "copy:" value is
        // cleared.
        val finalImage = savedImage.copy(filename = copyFile?.absolutePath, url = image.url)
        return manager.update(finalImage, Image::class.java, savedImage.id, null)
    }
}
