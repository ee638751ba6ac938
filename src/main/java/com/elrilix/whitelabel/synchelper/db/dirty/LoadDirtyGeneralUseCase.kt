/*
 * Collects the locally changed records that still need syncing and returns them as one list of
 * Synchronization entries. execute chains four queries with flatMap: images, then signatures, then
 * sketches, then file attachments. Each step appends its converted results to the list built so
 * far. Signatures and sketches are kept only when the image lookup for their ids returns a row
 * owned by them.
 */
package com.elrilix.whitelabel.synchelper.db.dirty

import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.convertTo
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

class LoadDirtyGeneralUseCase(val db: StorIOSQLite,
                              private val dbScanHelper: DBScanHelper)

    : UseCase<Any?, Observable<List<Synchronization>>> {
    override fun execute(request: Any?): Observable<List<Synchronization>> {

        // The flatMap chain fixes the order of the output: image entries come first, then
        // signatures, sketches and file attachments.
        return getDirtyImages()
                .flatMap { list -> getDirtySignatures().flatMap { newest -> Observable.just(list + newest) } }
                .flatMap { list -> getDirtySketches().flatMap { newest -> Observable.just(list + newest) } }
                .flatMap { list -> getDirtyFileAttachments().flatMap { newest -> Observable.just(list + newest) } }
    }

    private fun getDirtyImages(): Observable<List<Synchronization>> {
        // Images and file attachments need no owner check, so the rows from their DIRTY_QUERY are
        // converted to Synchronization entries directly.
        return db.getOneListAsObservable(Image::class.java, ImageTable.DIRTY_QUERY)
                .flatMap { list -> Observable.just(list.convertTo()) }
    }

    private fun getDirtyFileAttachments(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(FileAttachment::class.java, FileAttachmentTable.DIRTY_QUERY)
                .flatMap { list -> Observable.just(list.convertTo()) }
    }

    private fun getDirtySignatures(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(Signature::class.java, SignatureTable.DIRTY_QUERY)
                .flatMap { signatures ->
                    db.getOneListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.SIGNATURE, signatures.map { it._id }.filterNotNull()))
                            .map {
                                // Null ownerIds are dropped, so a signature with a null _id can
                                // never match and is excluded.
                                val ids = it.map { it.ownerId }.filterNotNull()
                                // For example, with dirty signatures 1, 2 and 3 and images owned
                                // by 1 and 3, only signatures 1 and 3 are kept.
                                return@map signatures.filter { ids.contains(it._id) }.toList()
                            }
                }
                .flatMap { list -> Observable.just(list.convertTo()) }
    }

    private fun getDirtySketches(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(Sketch::class.java, SketchTable.DIRTY_QUERY)
                .flatMap { sketches ->
                    db.getOneListAsObservable(Image::class.java, ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.SKETCH, sketches.map { it._id }.filterNotNull()))
                            .map {
                                val ids = it.map { it.ownerId }.filterNotNull()
                                return@map sketches.filter { ids.contains(it._id) }.toList()
                            }
                }
                .flatMap { list -> Observable.just(list.convertTo()) }
    }
}
