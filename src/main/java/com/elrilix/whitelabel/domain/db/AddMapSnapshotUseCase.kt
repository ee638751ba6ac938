/*
 * Records a new map snapshot image for an owner id after retiring any snapshot already stored for
 * it. The old rows are loaded, flagged deleted and dirty with one shared timestamp, and written
 * back together before the new image is built. The new image carries the signed-in user as its
 * author and, when a fix was given, its location, and it is saved through the metadata helper.
 */
package com.elrilix.whitelabel.domain.db

import android.location.Location
import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Author
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.util.AccountManager

/**
 * Replaces the map snapshot of a report field: the field's current snapshots are soft-deleted, so
 * it never has two, and the new picture is stored as a dirty image. Without a file there is no new
 * snapshot and null is returned.
 */
class AddMapSnapshotUseCase(
    val dbMetadata: DbMetadataHelper,
    val filepath: String?,
    val ownerId: Long,
    val accountManager: AccountManager,
    val location: Location?
) : BaseUseCaseWithResult<Image?>() {

    override fun run(): Image? {
        // One timestamp is shared by the retired rows, the new row's dirtyAt and its createdDate,
        // so they all carry the same time.
        val now = System.currentTimeMillis()
        val previous = accountManager.db.getListBlocking(Image::class.java,
            ImageTable.ownerQueryIgnoreDeleted(ImageOwnerType.MAP_SNAPSHOT, ownerId))
        previous.forEach {
            it.isDeleted = true
            it.dirtyAt = now
        }
        // The write is skipped when nothing was found, so an empty list never reaches
        // putListBlocking.
        if (previous.isNotEmpty()) {
            dbMetadata.putListBlocking(previous)
        }

        // This return comes after the retirement above, so a null path leaves the owner with no
        // live snapshot at all.
        if (filepath == null) return null

        // Throws if no user is signed in, as the other add use cases do.
        val me = accountManager.user!!
        val author = Author(me.id, me.username, me.firstName, me.lastName, me.companyName)
        // Server id, url and uploadedAt start null, and every location field is null when no
        // location was given.
        val image = Image(
            _id = null,
            id = null,
            dirtyAt = now,
            isVisible = true,
            user = author,
            externalContact = null,
            ownerId = ownerId,
            ownerType = ImageOwnerType.MAP_SNAPSHOT,
            url = null,
            lat = location?.latitude,
            lng = location?.longitude,
            locationRadius = location?.accuracy?.toDouble(),
            locationAge = location?.age(),
            uploadedAt = null,
            isDeleted = false,
            filename = filepath,
            createdDate = ISO8601Date(now)
        )
        dbMetadata.putBlocking(image)
        return image
    }
}
