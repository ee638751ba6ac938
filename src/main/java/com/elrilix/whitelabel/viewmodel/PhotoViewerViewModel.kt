/*
 * Holds the state for viewing one photo, where the image is either loaded from the database by id
 * or assembled from a url and filename passed in the bundle. The create factory writes those keys
 * into a JvmBundle, and init reads them back after injection fills db.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.dagger.DaggerService
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.util.JvmBundle
import com.pushtorefresh.storio.sqlite.StorIOSQLite

import javax.inject.Inject

class PhotoViewerViewModel(bundle: JvmBundle) : ViewModel(bundle) {
    @Inject
    lateinit var db: StorIOSQLite
    override val title = "Photo"

    val image: Image

    var showWhiteBackground: Boolean = false
        set(value) {
            field = value
        }

    companion object {
        val KEY_IMAGE_ID = "PhotoViewerViewModel.imageId"
        val KEY_IMAGE_URL = "PhotoViewerViewModel.imageURL"
        val KEY_IMAGE_FILENAME = "PhotoViewerViewModel.imageFilename"
        val SHOW_WHITE_BACKGROUND = "PhotoViewerViewModel.showWhiteBackground"

        fun create(image: Image, showWhiteBackground: Boolean = false): PhotoViewerViewModel {
            return PhotoViewerViewModel(JvmBundle()
                    .put(KEY_IMAGE_ID, image._id)
                    .put(KEY_IMAGE_URL, image.url)
                    .put(KEY_IMAGE_FILENAME, image.filename)
                    .put(SHOW_WHITE_BACKGROUND, showWhiteBackground)
            )
        }
    }

    init {
        // Injection must run first, because the id lookup below uses db.
        DaggerService.appComponent.inject(this)
        val bId = bundle.long(KEY_IMAGE_ID)
        // Comparing against true makes a missing flag read as false.
        this.showWhiteBackground = bundle.boolean(SHOW_WHITE_BACKGROUND) == true
        this.image = if (bId != null) {
            // This is a blocking read on the constructing thread, and the !! throws if no row
            // matches the id.
            db.getBlocking(Image::class.java, ImageTable.idQuery(bId))!!
        } else {
            // Without an id, a minimal ANSWER-owned Image is built from only the bundle's url and
            // filename.
            Image(
                    null, null, null, true, null, null, null,
                    ImageOwnerType.ANSWER,
                    bundle.string(KEY_IMAGE_URL),
                    null, null, null, null, null,
                    false,
                    bundle.string(KEY_IMAGE_FILENAME),
                    createdDate = null
            )
        }
    }

}
