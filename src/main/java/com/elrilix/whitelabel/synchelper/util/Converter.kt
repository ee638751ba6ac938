/*
 * Turns locally changed database models into Synchronization entries and decides each entry's
 * SynchronizationType. getItemType picks the type first, and both converters return null when it
 * finds none. convertTo gives root records (reports, toolbox talks, answers, observations,
 * lessons) fixed placeholder titles, and links every other record to its parent through a related
 * type plus local and server ids. The convertRootTo overload taking an IDBScanHelper hands root
 * records to the helper's titled lookups and falls back to convertTo for the rest. The overload
 * taking additional info builds titled root entries itself, and the list versions map each model
 * and drop the nulls.
 */
package com.elrilix.whitelabel.synchelper.util

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.synchelper.SyncHelper
import com.elrilix.whitelabel.synchelper.db.IDBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType

const val KEY_TAG = "Converter"

/**
 * Items the single-item converter cannot convert return null and are dropped, so the result can be
 * shorter than the input, and it is empty for an empty list.
 */
fun List<DirtyStateDbModel>.convertRootTo(dbScanHelper: IDBScanHelper): List<Synchronization> {
    return mapNotNull {
        it.convertRootTo(dbScanHelper)
    }
}

/**
 * Same null-dropping mapping, but through convertTo, so root items get placeholder titles instead
 * of looked-up ones.
 */
fun List<DirtyStateDbModel>.convertTo(): List<Synchronization> {
    return mapNotNull {
        it.convertTo()
    }
}

fun DirtyStateDbModel.convertRootTo(dbScanHelper: IDBScanHelper): Synchronization? {
    // Only the five root model types are resolved through the scan helper, which supplies their
    // titles. Anything else, including child records such as notes or images, takes the untitled
    // convertTo path.
    return when (this) {
        is Report -> dbScanHelper.getReportWithTitle(this)
        is ToolboxTalk -> dbScanHelper.getToolboxTalkWithTitle(this)
        is Observation -> dbScanHelper.getObservationWithTitle(this)
        is Answer -> dbScanHelper.getAnswerWithTitle(this)
        is Lesson -> dbScanHelper.getLessonWithTitle(this)
        else -> convertTo()
    }
}

/**
 * Builds a titled synchronization for root items from the given additional info.
 */
fun DirtyStateDbModel.convertRootTo(
    additionalInfo1: String? = null,
    additionalInfo2: String? = null,
    additionalInfo3: String? = null
): Synchronization? {
    // A model that getItemType does not recognise yields null before any branch runs.
    val type = getItemType() ?: return null

    if (this is Report) {
        // String templates print null as the text null, so with additionalInfo1 = "Site A" and
        // additionalInfo3 = null the title is "Site A - null".
        var title = "${additionalInfo1} - ${additionalInfo3}"

        // A non-empty additionalInfo2 replaces the default and moves additionalInfo1 to second
        // place: additionalInfo2 = "R-12" with additionalInfo1 = "Site A" gives "R-12 - Site A".
        // An empty or null value keeps the first form.
        if (additionalInfo2 != null && additionalInfo2.length > 0) {
            title = "${additionalInfo2} - ${additionalInfo1}"
        }

        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = title,
            createdAt = createdAt.time
        )
        // A report counts as synchronized only when synchronised and an id is set, so a
        // pending local deletion stays pending.
        if (synchronised && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    if (this is ToolboxTalk) {
        // Toolbox talks, observations, answers and lessons below all use additionalInfo1 alone as
        // the title, so a null argument gives the title "null".
        val title = "${additionalInfo1}"

        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = title,
            createdAt = createdAt.time
        )
        // Same rule as for reports: both the synchronised flag and a set id are needed before the
        // entry is marked synchronized. Otherwise dataSynchronizedWithServer keeps its initial
        // value.
        if (synchronised && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    if (this is Observation) {
        val title = "${additionalInfo1}"
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = title,
            createdAt = createdAt.time
        )
        if (synchronised && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    if (this is Answer) {
        val title = "${additionalInfo1}"
        // Answers and lessons take their time from updatedAt and fall back to the current clock
        // when it is null, so such an entry's createdAt can differ each time it is rebuilt.
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = title,
            createdAt = updatedAt?.time ?: System.currentTimeMillis()
        )
        // Answers are judged per user: the check asks whether the current SyncHelper user's
        // changes are synchronized instead of reading the shared synchronised flag, and an id is
        // still required.
        if (isMyChangesSynchronized(SyncHelper.currentUserId) && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    if (this is Lesson) {
        val title = "${additionalInfo1}"
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = title,
            createdAt = updatedAt?.time ?: System.currentTimeMillis()
        )
        if (synchronised && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    // Unlike the IDBScanHelper overload, this one has no fallback: every non-root model, such as a
    // ReportField or Image, returns null here.
    return null
}

/**
 * Each branch matches one model type. Root records get a placeholder title and a synchronized
 * check, while child records only record what they belong to and never set
 * dataSynchronizedWithServer here.
 */
fun DirtyStateDbModel.convertTo(): Synchronization? {
    val type = getItemType() ?: return null

    if (this is Report) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = "REPORT WITHOUT NAME",
            createdAt = createdAt.time
        )
        if (synchronised && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    // Child entries omit title and createdAt, so those come from Synchronization's defaults. The
    // parent is the report, found locally by reportId and on the server by externalReportId.
    if (this is ReportField) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.REPORT,
            relatedDataLocalId = this.reportId,
            relatedDataServerId = this.externalReportId
        )
        return synchronization
    }

    if (this is ReportField2MultiAnswer) {
        // A multi-answer belongs to a report field, addressed by localReportFieldId locally and by
        // reportFieldId on the server.
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.REPORT_FIELD,
            relatedDataLocalId = this.localReportFieldId,
            relatedDataServerId = this.reportFieldId
        )
        return synchronization
    }

    if (this is Signature) {
        // The owner enum decides the parent type, so a signature on an answer relates to ANSWER.
        // Only the local ownerId is known, so the server id stays null.
        val relatedType = SynchronizationType.fromSignatureOwner(this.ownerType)
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = relatedType,
            relatedDataLocalId = this.ownerId,
            relatedDataServerId = null
        )
        return synchronization
    }

    if (this is Sketch) {
        val relatedType = SynchronizationType.fromSketchOwner(this.ownerType)
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = relatedType,
            relatedDataLocalId = this.ownerId,
            relatedDataServerId = null
        )
        return synchronization
    }

    if (this is Image) {
        // Works as for signatures and sketches, except that an image owned by a map snapshot is
        // related to REPORT_FIELD, per fromImageOwner.
        val relatedType = SynchronizationType.fromImageOwner(this.ownerType)
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = relatedType,
            relatedDataLocalId = this.ownerId,
            relatedDataServerId = null
        )
        return synchronization
    }

    if (this is ToolboxTalk) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = "TOOLBOX TALK WITHOUT NAME",
            createdAt = createdAt.time
        )
        if (synchronised && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization

    }

    // Toolbox notes point at their toolbox talk using the answerId and externalAnswerId fields.
    if (this is ToolboxNote) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.TOOLBOX_TALK,
            relatedDataLocalId = this.answerId,
            relatedDataServerId = this.externalAnswerId
        )
        return synchronization
    }

    // Notes and corrective actions attach to an answer through answerId locally and
    // externalAnswerId on the server.
    if (this is Note) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.ANSWER,
            relatedDataLocalId = this.answerId,
            relatedDataServerId = this.externalAnswerId
        )
        return synchronization
    }

    if (this is CorrectiveAction) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.ANSWER,
            relatedDataLocalId = this.answerId,
            relatedDataServerId = this.externalAnswerId
        )
        return synchronization
    }

    // Assignee links keep the local answer id in localAnswerId and the server one in answerId, the
    // reverse of the note field naming above.
    if (this is InAssignee2Answer) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.ANSWER,
            relatedDataLocalId = this.localAnswerId,
            relatedDataServerId = this.answerId
        )
        return synchronization
    }

    if (this is ExAssignee2Answer) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.ANSWER,
            relatedDataLocalId = this.localAnswerId,
            relatedDataServerId = this.answerId
        )
        return synchronization
    }

    if (this is Answer) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = "ANSWER WITHOUT NAME",
            createdAt = updatedAt?.time ?: System.currentTimeMillis()
        )
        if (isMyChangesSynchronized(SyncHelper.currentUserId) && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    if (this is Observation) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = "OBSERVATION WITHOUT NAME",
            createdAt = createdAt.time
        )
        if (synchronised && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    if (this is ObservationNote) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.OBSERVATION_NOTE,
            relatedDataLocalId = this.answerId,
            relatedDataServerId = this.externalObservationId
        )
        return synchronization
    }

    if (this is ObservationWildcard) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.OBSERVATION_WILDCARD,
            relatedDataLocalId = this.answerId,
            relatedDataServerId = this.externalObservationId
        )
        return synchronization
    }

    if (this is Lesson) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = null,
            relatedDataLocalId = null,
            relatedDataServerId = null,
            title = "LESSON WITHOUT NAME",
            createdAt = updatedAt?.time ?: System.currentTimeMillis()
        )
        if (synchronised && id != null) {
            synchronization.dataSynchronizedWithServer = true
        }
        return synchronization
    }

    if (this is PartyObservedAnswer) {
        val synchronization = Synchronization(
            data = this,
            type = type,
            relatedDataType = SynchronizationType.ANSWER,
            relatedDataLocalId = this.answerId,
            relatedDataServerId = this.answerId
        )
        return synchronization
    }

    return null
}

/**
 * The first branch whose is-check succeeds wins, so if a model passes several checks, the earlier
 * line decides; PartyObservedAnswer and both assignee types are checked before Answer. Unlisted
 * models give null, which makes both converters return null too.
 */
fun DirtyStateDbModel.getItemType(): SynchronizationType? {
    return when {
        this is Report -> SynchronizationType.REPORT
        this is ReportField -> SynchronizationType.REPORT_FIELD
        this is ReportField2MultiAnswer -> SynchronizationType.MULTI_ANSWER
        this is Signature -> SynchronizationType.SIGNATURE
        this is Sketch -> SynchronizationType.SKETCH
        this is Image -> SynchronizationType.IMAGE
        this is ToolboxTalk -> SynchronizationType.TOOLBOX_TALK
        this is ToolboxNote -> SynchronizationType.TOOLBOX_NOTE
        this is Note -> SynchronizationType.NOTE
        this is CorrectiveAction -> SynchronizationType.CORRECTIVE_ACTION
        this is PartyObservedAnswer -> SynchronizationType.PARTY_OBSERVED_ANSWER
        this is InAssignee2Answer -> SynchronizationType.INTERNAL_ASSIGNEE
        this is ExAssignee2Answer -> SynchronizationType.EXTERNAL_ASSIGNEE
        this is Answer -> SynchronizationType.ANSWER
        this is Observation -> SynchronizationType.OBSERVATION
        this is ObservationNote -> SynchronizationType.OBSERVATION_NOTE
        this is ObservationWildcard -> SynchronizationType.OBSERVATION_WILDCARD
        this is Lesson -> SynchronizationType.LESSON
        else -> null
    }
}
