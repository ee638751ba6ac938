/*
 * Builds the ordered list of Synchronization items to sync for one toolbox talk. The talk row
 * comes from dbScanHelper. Inherited steps then add signatures, images and toolbox notes under the
 * talk, each taking the list emitted by the one before. A final step regroups the list by type and
 * keeps only the signatures that some collected image points to.
 */
package com.elrilix.whitelabel.synchelper.db.root

import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadRootToolboxTalkUseCase(override val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : BaseLoadRootUseCase(db, dbScanHelper) {

    override fun execute(obj: DirtyStateDbModel): Observable<List<Synchronization>> {

        // obj must be a ToolboxTalk or the cast throws, and the lookup must return non-null for
        // the !! below.
        val rootToolboxTalkItem = dbScanHelper.getToolboxTalkWithTitle(obj as ToolboxTalk)

        return loadToolboxTalkChildItems(listOf(rootToolboxTalkItem!!))
    }

    private fun loadToolboxTalkChildItems(rootList: List<Synchronization>): Observable<List<Synchronization>> {


        return getChildSignature(rootList, SynchronizationType.TOOLBOX_TALK, SignatureOwnerType.TOOLBOX_TALK)
                .flatMap { getChildImage(it, SynchronizationType.TOOLBOX_TALK, ImageOwnerType.TOOLBOX_TALK) }
                .flatMap { getChildToolboxNote(it) }
                .flatMap {
                    val imageList = it.filter {
                        it.type == SynchronizationType.IMAGE
                    }

                    // A signature is kept when an image with ownerType SIGNATURE has an ownerId
                    // equal to its localId; every image is kept.
                    val signatureImageList = imageList.filter { it.ownerType == SynchronizationType.SIGNATURE }
                    val signatureOwnerList = signatureImageList.map { it.ownerId }


                    // Only signatures that own one of the collected images are kept
                    val signatures = it.filter { it.type == SynchronizationType.SIGNATURE }
                            .filter { it.localId in signatureOwnerList }


                    val toolboxNotes = it.filter { it.type == SynchronizationType.TOOLBOX_NOTE }

                    val toolboxTalks = it.filter { it.type == SynchronizationType.TOOLBOX_TALK }

                    // Groups follow this fixed order, and items of any other type are not emitted.
                    val sorted = toolboxTalks + toolboxNotes + signatures + imageList

                    Observable.just(sorted)
                }
    }
}
