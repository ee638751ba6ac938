/*
 * Duplicates a stored report into a new unsynchronised report, together with its fields and each
 * field's photos, file attachments, signatures with their images, sketches with their images, map
 * snapshot and multi-answer links, skipping children flagged as deleted. run saves the new report
 * first and then loads the source fields. It hands them to copyReportFields, which loads each kind
 * of child for all fields in one query per kind and then splits them per field by owner id. For
 * each field it saves the field copy before its children, so each child copy can take the copy's
 * _id as its owner. Signature and sketch copies are saved twice: once before their image copy is
 * built from their _id, and again with that image attached.
 */
package com.elrilix.whitelabel.domain.report_list

import com.elrilix.whitelabel.db.DbMetadataHelper
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResultSuspend
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.util.uniqueClientKey
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies the given report using the db for reads and dbMetadata for every write.
 */
class ReportCopyUseCase(
    var db: StorIOSQLite,
    val dbMetadata: DbMetadataHelper,
    val report: Report
): BaseUseCaseWithResultSuspend<Report>(){

    /**
     * Runs on the IO dispatcher because every read and write below is a blocking call.
     */
    override suspend fun run(): Report = withContext(Dispatchers.IO){
        // The copy gets a fresh client key and creation time but keeps the source's form, project,
        // user, temporary and visible values. Only createdAt adds the manager offset to the device
        // clock; dirtyAt uses the raw clock.
        val newReport = Report(
            createdAt = ISO8601Date(System.currentTimeMillis() + dbMetadata.currentOffsetFromManager),
            externalFormId = report.externalFormId,
            externalProjectId = report.externalProjectId,
            userId = report.userId,
            clientObjectKey = uniqueClientKey(),
            temporary = report.temporary,
            visible = report.visible
        ).apply {
            lat = report.lat
            lng = report.lng
            locationAge = report.locationAge
            locationRadius = report.locationRadius
            // dirtyAt and synchronised = false mark the copy as a local change that has not been
            // synchronised.
            dirtyAt = System.currentTimeMillis()
            synchronised = false
        }
        // Saved before any field is built, because saveReportFieldCopy reads newReport._id and
        // newReport.id for each field's report links.
        dbMetadata.putBlocking(newReport)
        // Source fields are looked up by both the source report's local _id and its server id.
        val reportFields = db.getListBlocking(
            ReportField::class.java,
            ReportFieldTable.reportQuery(report._id, report.id)
        )
        copyReportFields(newReport, reportFields)

        return@withContext newReport
    }



    private fun copyReportFields(
        newReport: Report,
        reportFields: List<ReportField>
    ) : List<ReportField>{
        // Load all attachments of the source fields up front, then split them per field below
        val reportFieldLocalIds = reportFields.map {
            // Every loaded field must have a local _id; a null here throws before anything else is
            // copied.
            it._id!!
        }
        val images = db.getListBlocking(
            Image::class.java,
            ImageTable.ownersQueryIgnoreDeleted(ImageOwnerType.REPORT_FIELD, reportFieldLocalIds)
        )
        val files = db.getListBlocking(
            FileAttachment::class.java,
            FileAttachmentTable.ownersQueryIgnoreDeleted(reportFieldLocalIds, FileAttachmentOwnerType.REPORT_FIELD)
        )
        val signatures = db.getListBlocking(
            Signature::class.java,
            SignatureTable.ownersQueryIgnoreDeleted(SignatureOwnerType.REPORT_FIELD, reportFieldLocalIds)
        )
        // Signature images hang off signatures rather than fields, so they are queried by the
        // local ids of the signatures just loaded.
        val signatureImages = db.getListBlocking(
            Image::class.java,
            ImageTable.ownersQueryIgnoreDeleted(
                ImageOwnerType.SIGNATURE,
                signatures.map { it._id!! }
            )
        )
        val sketches = db.getListBlocking(
            Sketch::class.java,
            SketchTable.ownersQueryIgnoreDeleted(SketchOwnerType.REPORT_FIELD, reportFieldLocalIds)
        )
        // Sketch images are loaded the same way, keyed by sketch local ids.
        val sketchImages = db.getListBlocking(
            Image::class.java,
            ImageTable.ownersQueryIgnoreDeleted(
                ImageOwnerType.SKETCH,
                sketches.map { it._id!! }
            )
        )
        // Map snapshots are images owned directly by a report field under the MAP_SNAPSHOT owner
        // type.
        val mapSnapshots = db.getListBlocking(
            Image::class.java,
            ImageTable.ownersQueryIgnoreDeleted(
                ownerType = ImageOwnerType.MAP_SNAPSHOT,
                ownerIds = reportFieldLocalIds
            )
        )
        val multiAnswers = db.getListBlocking(
            ReportField2MultiAnswer::class.java,
            ReportField2MultiAnswerTable.reportFieldIgnoreDeletedQuery(reportFieldLocalIds)
        )

        // run ignores the returned list; the copies matter only as saved rows. Children are
        // matched to their field by the source field's _id.
        return reportFields.map { reportField ->
            val newReportField = saveReportFieldCopy(newReport, reportField)
            val imagesCopy = saveImagesCopy(
                images.filter { it.ownerId == reportField._id },
                newReportField
            )
            val signaturesCopy = saveSignaturesCopy(
                signatures.filter { it.ownerId == reportField._id },
                signatureImages,
                newReportField
            )
            val sketchesCopy = saveSketchesCopy(
                sketches.filter { it.ownerId == reportField._id },
                sketchImages,
                newReportField
            )
            // Every snapshot of the field is saved by saveImagesCopy, but only the first is
            // attached. For example, two snapshots give two saved copies, and mapSnapshot holds
            // the first.
            val mapSnapshotCopy = saveImagesCopy(
                mapSnapshots.filter { it.ownerId == reportField._id },
                newReportField
            ).firstOrNull()
            val multiAnswersCopy = saveMultiAnswersCopy(
                multiAnswers.filter{ it.localReportFieldId == reportField._id },
                newReportField
            )
            val fileAttachmentsCopy = saveFileAttachmentsCopy(
                files.filter { it.ownerId == reportField._id },
                newReportField
            )

            // The child lists are attached after all children are saved, then the field is written
            // a second time with them.
            newReportField.photos = imagesCopy
            newReportField.files = fileAttachmentsCopy
            newReportField.signatures = signaturesCopy
            newReportField.sketches = sketchesCopy
            newReportField.mapSnapshot = mapSnapshotCopy
            newReportField.multiAnswers = multiAnswersCopy
            dbMetadata.putBlocking(newReportField)
            newReportField
        }
    }

    /**
     * Both ids and updatedAt are null, so the copy is a new row; reportId and externalReportId
     * point at the new report, and the answer content is copied as is.
     */
    private fun saveReportFieldCopy(
        newReport: Report,
        reportField: ReportField
    ) : ReportField = ReportField(
        _id = null,
        id = null,
        dirtyAt = System.currentTimeMillis(),
        reportId = newReport._id,
        updatedAt = null,
        externalReportId = newReport.id,
        externalFieldId = reportField.externalFieldId,
        setId = reportField.setId,
        text = reportField.text,
        date = reportField.date,
        time = reportField.time,
        options = reportField.options,
        chosenAnswer = reportField.chosenAnswer
    ).also {
        // The field copy is written here so its _id can serve as owner for the children built
        // next.
        it.dirtyAt = System.currentTimeMillis()
        dbMetadata.putBlocking(it)
    }

    private fun saveImagesCopy(
        images: List<Image>?,
        newReportField: ReportField
    ) : List<Image>{
        return images?.filter {
            // A null isDeleted counts as not deleted: true is dropped, while false and null are
            // kept.
            it.isDeleted?.not() ?: true
        }?.map {
            // ownerType comes from the source, so a map snapshot copy stays MAP_SNAPSHOT.
            // uploadedAt is cleared, and url and createdDate are kept.
            Image(
                _id = null,
                id = null,
                dirtyAt = System.currentTimeMillis(),
                isVisible = it.isVisible,
                user = it.user,
                externalContact = it.externalContact,
                ownerId = newReportField._id,
                ownerType = it.ownerType,
                url = it.url,
                lat = it.lat,
                lng = it.lng,
                locationRadius = it.locationRadius,
                locationAge = it.locationAge,
                uploadedAt = null,
                filename = it.filename ?: "copy:${it.id}",
                createdDate = it.createdDate
            ).also{
                // Each image copy is written as soon as it is built, inside map.
                image ->
                dbMetadata.putBlocking(image)
            }
        } ?: emptyList()
    }

    private fun saveFileAttachmentsCopy(
        fileAttachments: List<FileAttachment>?,
        newReportField: ReportField
    ) : List<FileAttachment>{
        return fileAttachments?.filter {
            it.isDeleted?.not() ?: true
        }?.map {
            // Unlike images, file copies keep uploadedAt and isDeleted.
            FileAttachment(
                _id = null,
                id = null,
                dirtyAt = System.currentTimeMillis(),
                name = it.name.toString(),
                extension = it.extension,
                fileExtension = it.fileExtension,
                size = it.size,
                mimeType = it.mimeType,
                path = if (it.id != null) "copy:${it.id}" else it.path,
                url = it.url,
                uploadedAt = it.uploadedAt,
                user = it.user,
                ownerId = newReportField._id,
                ownerType = it.ownerType,
                lng = it.lng,
                lat = it.lat,
                locationRadius = it.locationRadius,
                locationAge = it.locationAge,
                isDeleted = it.isDeleted,
                externalContact = it.externalContact,
                metadata = it.metadata
            ).also{
                attachment ->
                dbMetadata.putBlocking(attachment)
            }
        } ?: emptyList()

    }

    /**
     * Returns null when the source signature had no image; otherwise saves an image copy owned by
     * the new signature.
     */
    private fun saveSignatureImageCopy(
        image: Image?,
        newSignature: Signature
    ) : Image? {
        if (image == null ){
            return null
        }
        return Image(
            _id = null,
            id = null,
            dirtyAt = System.currentTimeMillis(),
            isVisible = image.isVisible,
            user = image.user,
            externalContact = image.externalContact,
            ownerId = newSignature._id,
            ownerType = image.ownerType,
            url = image.url,
            lat = image.lat,
            lng = image.lng,
            locationRadius = image.locationRadius,
            locationAge = image.locationAge,
            uploadedAt = null,
            filename = image.filename ?: "copy:${image.id}",
            createdDate = image.createdDate
        ).also{
            image ->
            dbMetadata.putBlocking(image)
        }
    }

    private fun saveSignaturesCopy(
        signatures: List<Signature>?,
        signatureImages: List<Image>,
        newReportField: ReportField
    ) : List<Signature>{
        return signatures?.filter {
            it.isDeleted?.not() ?: true
        }?.map { signature ->
            val image = signatureImages.firstOrNull {
                it.ownerId == signature._id
            }
            Signature(
                _id = null,
                id = null,
                dirtyAt = System.currentTimeMillis(),
                name = signature.name,
                companyName = signature.companyName,
                ownerId = newReportField._id,
                ownerType = signature.ownerType,
                externalImageId = null
            ).also{
                // First save, before the image copy is built from this signature's _id.
                s ->
                dbMetadata.putBlocking(s)
                val imageCopy = saveSignatureImageCopy(image, s)
                // externalImageId stays cleared, and the link to the image goes through the image
                // field set next; the second save stores it.
                s.externalImageId = null
                s.image = imageCopy
                dbMetadata.putBlocking(s)
            }
        } ?: emptyList()
    }

    /**
     * Same as saveSignatureImageCopy but owned by the new sketch.
     */
    private fun saveSketchImageCopy(
        image: Image?,
        newSketch: Sketch
    ) : Image? {
        if (image == null ){
            return null
        }
        return Image(
            _id = null,
            id = null,
            dirtyAt = System.currentTimeMillis(),
            isVisible = image.isVisible,
            user = image.user,
            externalContact = image.externalContact,
            ownerId = newSketch._id,
            ownerType = image.ownerType,
            url = image.url,
            lat = image.lat,
            lng = image.lng,
            locationRadius = image.locationRadius,
            locationAge = image.locationAge,
            uploadedAt = null,
            filename = image.filename ?: "copy:${image.id}",
            createdDate = image.createdDate
        ).also{
            image ->
            dbMetadata.putBlocking(image)
        }
    }

    /**
     * Follows the same steps as saveSignaturesCopy, for sketches.
     */
    private fun saveSketchesCopy(
        sketches: List<Sketch>?,
        sketchImages: List<Image>,
        newReportField: ReportField
    ) : List<Sketch>{
        return sketches?.filter {
            it.isDeleted?.not() ?: true
        }?.map { sketch ->
            val image = sketchImages.firstOrNull {
                // Only the first image owned by the source sketch is copied.
                it.ownerId == sketch._id
            }
            Sketch(
                _id = null,
                id = null,
                dirtyAt = System.currentTimeMillis(),
                name = sketch.name,
                ownerId = newReportField._id,
                ownerType = sketch.ownerType,
                externalImageId = null
            ).also{
                // Saved before the image copy, which needs this sketch's _id as its owner.
                s ->
                dbMetadata.putBlocking(s)
                val imageCopy = saveSketchImageCopy(image, s)
                s.externalImageId = null
                s.image = imageCopy
                // Second save, with the image copy attached.
                dbMetadata.putBlocking(s)
            }
        } ?: emptyList()
    }

    /**
     * Unlike the other copy helpers, this one takes a non-null list and reads isDeleted as a plain
     * Boolean.
     */
    private fun saveMultiAnswersCopy(
        multiAnswers: List<ReportField2MultiAnswer>,
        newReportField: ReportField
    ) : List<ReportField2MultiAnswer> {
        return multiAnswers.filter {
            !it.isDeleted
        }.map {
            // Links the same multiAnswerId to the new field through both its local _id and its id;
            // isDeleted is always false after the filter.
            ReportField2MultiAnswer(
                dirtyAt = System.currentTimeMillis(),
                isDeleted = it.isDeleted,
                multiAnswerId = it.multiAnswerId,
                localReportFieldId = newReportField._id,
                reportFieldId = newReportField.id
            ).also { reportFieldAnswer ->
                dbMetadata.putBlocking(reportFieldAnswer)
            }
        }
    }
}
