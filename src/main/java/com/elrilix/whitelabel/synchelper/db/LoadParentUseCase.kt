/*
 * Finds the record that owns a dirty database model. execute turns the model into a
 * Synchronization through convertRootTo with the scan helper. loadParentItem then picks a lookup
 * by that record's ownerType and passes its ownerId and exOwnerId to one of eight helpers. Each
 * helper builds its table's idOrExternalIdQuery and reads one object through getBlocking, so the
 * result comes back directly rather than as a stream. The answer is null when conversion gives
 * null, when both owner ids are null, when the owner type has no branch, or when the lookup yields
 * null.
 */
package com.elrilix.whitelabel.synchelper.db

import android.util.Log

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.LessonTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.util.convertRootTo
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class LoadParentUseCase(val db: StorIOSQLite,
                        private val dbScanHelper: DBScanHelper):
        UseCase<DirtyStateDbModel, DirtyStateDbModel?> {

    companion object {
        const val KEY_TAG = "LoadParent"
    }

    override fun execute(request: DirtyStateDbModel): DirtyStateDbModel? {
        // convertRootTo may give null; that null is logged as it is and then passed on, which is
        // why loadParentItem accepts a nullable Synchronization.
        return request.convertRootTo(dbScanHelper).let {
            Log.d(KEY_TAG, "loadParentItem for $it")
            loadParentItem(it)
        }
    }

    /**
     * Return parent of initial dbRow if parameters are satisfied
     */
    private fun loadParentItem(value: Synchronization?): DirtyStateDbModel? =
        value?.takeUnless {
            // A record is rejected only when both ids are missing; one known id is enough, and the
            // other is passed to the query as null.
            it.ownerId == null && it.exOwnerId == null
        }?.let {
        // For example, ownerType SKETCH with ownerId 7 and exOwnerId null calls getParentSketch(7,
        // null); any type not listed falls to else and returns null instead of failing.
        val result: DirtyStateDbModel? = when (it.ownerType) {
            SynchronizationType.REPORT -> getParentReport(it.ownerId, it.exOwnerId)
            SynchronizationType.REPORT_FIELD -> getParentReportField(it.ownerId, it.exOwnerId)
            SynchronizationType.SIGNATURE -> getParentSignature(it.ownerId, it.exOwnerId)
            SynchronizationType.SKETCH -> getParentSketch(it.ownerId, it.exOwnerId)
            SynchronizationType.TOOLBOX_TALK -> getParentToolboxTalk(it.ownerId, it.exOwnerId)
            SynchronizationType.ANSWER -> getParentAnswer(it.ownerId, it.exOwnerId)
            SynchronizationType.OBSERVATION -> getParentObservation(it.ownerId, it.exOwnerId)
            SynchronizationType.LESSON -> getParentLesson(it.ownerId, it.exOwnerId)
            else -> null
        }
        result
    }

    /**
     * Every helper below follows this pattern: both ids go unchanged into the table's query, and
     * the declared return type ties the result to that table's model.
     */
    private fun getParentSignature(id: Long?, exId: Long?): Signature? {
       return  db.getBlocking(
                Signature::class.java,
                SignatureTable.idOrExternalIdQuery(id, exId)
        )
    }

    private fun getParentSketch(id: Long?, exId: Long?): Sketch? {
        return db.getBlocking(Sketch::class.java, SketchTable.idOrExternalIdQuery(id, exId))
    }

    private fun getParentReportField(id: Long?, exId: Long?): ReportField? {
        return db.getBlocking(ReportField::class.java, ReportFieldTable.idOrExternalIdQuery(id, exId))
    }

    private fun getParentReport(id: Long?, exId: Long?): Report? {
        return db.getBlocking(Report::class.java, ReportTable.idOrExternalIdQuery(id, exId))
    }

    private fun getParentToolboxTalk(id: Long?, exId: Long?): ToolboxTalk? {
        return db.getBlocking(ToolboxTalk::class.java, ToolboxTalkTable.idOrExternalIdQuery(id, exId))
    }

    private fun getParentAnswer(id: Long?, exId: Long?): Answer? {
        return db.getBlocking(Answer::class.java, AnswerTable.idOrExternalIdQuery(id, exId))
    }

    private fun getParentObservation(id: Long?, exId: Long?): Observation? {
        return db.getBlocking(Observation::class.java, ObservationTable.idOrExternalIdQuery(id, exId))
    }

    /**
     * A new owner type needs both a helper like this and a branch in the when above; without the
     * branch it reaches else and no parent is found.
     */
    private fun getParentLesson(id: Long?, exId: Long?): Lesson? {
        return db.getBlocking(Lesson::class.java, LessonTable.idOrExternalIdQuery(id, exId))
    }
}
