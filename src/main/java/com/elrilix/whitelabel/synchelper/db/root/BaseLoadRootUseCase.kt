/*
 * Gathers, for a use case that maps a DirtyStateDbModel to an observable list of Synchronization
 * entries, the database rows that hang off entries already collected. Each getChild method takes
 * the ids of one SynchronizationType from the list it receives, runs a single StorIOSQLite query
 * through getOneListAsObservable, converts the rows with convertTo and emits them placed before
 * the received list. Chaining these steps with flatMap lets each later step see every entry found
 * so far. Order matters: a step finds only children of types already in its input. Signatures and
 * sketches also pull in their own images.
 */
package com.elrilix.whitelabel.synchelper.db.root

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.FileAttachmentTable
import com.elrilix.whitelabel.db.ImageTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.ObservationNoteTable
import com.elrilix.whitelabel.db.ObservationWildcardTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.ReportField2MultiAnswerTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.SignatureTable
import com.elrilix.whitelabel.db.SketchTable
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.DirtyStateDbModel
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.FileAttachment
import com.elrilix.whitelabel.model.FileAttachmentOwnerType
import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.ImageOwnerType
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.ObservationNote
import com.elrilix.whitelabel.model.ObservationWildcard
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ReportField2MultiAnswer
import com.elrilix.whitelabel.model.Signature
import com.elrilix.whitelabel.model.SignatureOwnerType
import com.elrilix.whitelabel.model.Sketch
import com.elrilix.whitelabel.model.SketchOwnerType
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.elrilix.whitelabel.synchelper.model.SynchronizationType.ANSWER
import com.elrilix.whitelabel.synchelper.model.SynchronizationType.OBSERVATION
import com.elrilix.whitelabel.synchelper.model.SynchronizationType.REPORT
import com.elrilix.whitelabel.synchelper.model.SynchronizationType.REPORT_FIELD
import com.elrilix.whitelabel.synchelper.model.SynchronizationType.SIGNATURE
import com.elrilix.whitelabel.synchelper.model.SynchronizationType.SKETCH
import com.elrilix.whitelabel.synchelper.model.SynchronizationType.TOOLBOX_TALK
import com.elrilix.whitelabel.synchelper.util.convertTo
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

/**
 * Subclasses supply the UseCase behaviour and chain the getChild methods below; db is open, so a
 * subclass may override the store these queries use.
 */
abstract class BaseLoadRootUseCase(
        open val db: StorIOSQLite,
        private val dbScanHelper: DBScanHelper)
    : UseCase<DirtyStateDbModel, Observable<List<Synchronization>>> {

    /**
     * A null localId becomes -1 instead of being dropped, so the result has one entry per matching
     * item; for example, two REPORT items with localIds 5 and null give [5, -1].
     */
    private fun getLocalChildIds(items: List<Synchronization>, type: SynchronizationType): List<Long> =
            items.filter { it.type == type }.map { it.localId ?: -1L }

    /**
     * Filters on the same condition as getLocalChildIds, so for the same input the two lists have
     * equal length and line up index by index.
     */
    private fun getExternalChildIds(items: List<Synchronization>, type: SynchronizationType): List<Long> =
            items.filter { it.type == type }.map { it.externalId ?: -1L }

    /**
     * Looks up report fields by both local and external REPORT ids. The result is the converted
     * fields followed by rootList unchanged; the plus operator builds a new list and does not
     * remove an entry that appears in both.
     */
    internal fun getChildReportField(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = ReportField::class.java,
                query = ReportFieldTable.reportQuery(
                        getLocalChildIds(rootList, REPORT),
                        getExternalChildIds(rootList, REPORT),
                ))
                .flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Matches signatures only on the local ids of parentType entries. The nested image step
     * receives just the converted signatures, so it emits images followed by signatures, and
     * rootList is appended last. With two signatures carrying three images, the output is those
     * three images, then the two signatures, then rootList.
     */
    internal fun getChildSignature(
            rootList: List<Synchronization>,
            parentType: SynchronizationType,
            signatureType: SignatureOwnerType): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = Signature::class.java,
                query = SignatureTable.ownersQueryIgnoreDeleted(
                        ownerType = signatureType,
                        ids = getLocalChildIds(rootList, parentType))
        )
                .flatMap { getChildImage(it.convertTo(), SIGNATURE, ImageOwnerType.SIGNATURE) }
                .flatMap { Observable.just(it + rootList) }
    }

    /**
     * Same shape as getChildSignature: the sketches found by the local ids of parentType entries
     * are passed to the image step, giving images, then sketches, then rootList.
     */
    internal fun getChildSketch(
            rootList: List<Synchronization>,
            parentType: SynchronizationType,
            sketchType: SketchOwnerType,
    ): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = Sketch::class.java,
                query = SketchTable.ownersQueryIgnoreDeleted(
                        ownerType = sketchType,
                        ids = getLocalChildIds(rootList, parentType))
        )
                .flatMap { getChildImage(it.convertTo(), SKETCH, ImageOwnerType.SKETCH) }
                .flatMap { Observable.just(it + rootList) }
    }

    /**
     * Uses local ids only, with no external ids. Besides being called directly, it runs inside the
     * signature and sketch steps, where rootList holds only the signatures or sketches just
     * loaded.
     */
    internal fun getChildImage(
            rootList: List<Synchronization>,
            parentType: SynchronizationType,
            imageType: ImageOwnerType,
    ): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = Image::class.java,
                query = ImageTable.ownersQuery(
                        ownerType = imageType,
                        ids = getLocalChildIds(rootList, parentType))
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Uses only local ids of parentType entries; the converted attachments come first, followed by
     * rootList.
     */
    internal fun getChildFileAttachment(
            rootList: List<Synchronization>,
            parentType: SynchronizationType,
            fileAttachmentOwnerType: FileAttachmentOwnerType): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = FileAttachment::class.java,
                query = FileAttachmentTable.ownersQuery(
                        ids = getLocalChildIds(rootList, parentType),
                        ownerType = fileAttachmentOwnerType)
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Keys on REPORT_FIELD entries, so it finds nothing new unless getChildReportField or another
     * source has already put report fields into rootList. flatMap over Observable.just here works
     * as a plain map of the single emitted list.
     */
    internal fun getChildMultiAnswer(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = ReportField2MultiAnswer::class.java,
                query = ReportField2MultiAnswerTable.reportFieldQuery(
                        getLocalChildIds(rootList, REPORT_FIELD),
                        getExternalChildIds(rootList, REPORT_FIELD),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Reads toolbox notes for TOOLBOX_TALK entries by their local and external ids.
     */
    internal fun getChildToolboxNote(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = ToolboxNote::class.java,
                query = ToolboxNoteTable.answerQuery(
                        getLocalChildIds(rootList, TOOLBOX_TALK),
                        getExternalChildIds(rootList, TOOLBOX_TALK),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Keys on ANSWER entries. When the root holds only observations, getChildAnswer must run
     * earlier in the chain so answers are present to match.
     */
    internal fun getChildNote(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = Note::class.java,
                query = NoteTable.answerQuery(
                        getLocalChildIds(rootList, ANSWER),
                        getExternalChildIds(rootList, ANSWER),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Reads observation notes for OBSERVATION entries, matched by both id lists.
     */
    internal fun getChildObservationNote(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = ObservationNote::class.java,
                query = ObservationNoteTable.answerQuery(
                        getLocalChildIds(rootList, OBSERVATION),
                        getExternalChildIds(rootList, OBSERVATION),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Uses the same OBSERVATION ids as getChildObservationNote but reads the wildcard table.
     */
    internal fun getChildObservationWildcard(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = ObservationWildcard::class.java,
                query = ObservationWildcardTable.answerQuery(
                        getLocalChildIds(rootList, OBSERVATION),
                        getExternalChildIds(rootList, OBSERVATION),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Corrective actions are found through ANSWER ids, so this step depends on answers already
     * being in rootList.
     */
    internal fun getChildCorrectiveAction(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = CorrectiveAction::class.java,
                query = CorrectiveActionTable.answerQuery(
                        getLocalChildIds(rootList, ANSWER),
                        getExternalChildIds(rootList, ANSWER),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Party-observed rows for ANSWER entries, added before rootList like the other answer
     * children.
     */
    internal fun getChildPartyObservedAnswer(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = PartyObservedAnswer::class.java,
                query = PartyObservedAnswerTable.answerQuery(
                        getLocalChildIds(rootList, ANSWER),
                        getExternalChildIds(rootList, ANSWER),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Internal assignee links for ANSWER entries; the external assignee step below reads a
     * separate table with the same ids.
     */
    internal fun getChildInternalAssignees(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = InAssignee2Answer::class.java,
                query = InAssignee2AnswerTable.answerQuery(
                        getLocalChildIds(rootList, ANSWER),
                        getExternalChildIds(rootList, ANSWER),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * External assignee links for ANSWER entries, queried with the same local and external id
     * lists as getChildInternalAssignees.
     */
    internal fun getChildExternalAssignees(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = ExAssignee2Answer::class.java,
                query = ExAssignee2AnswerTable.answerQuery(
                        getLocalChildIds(rootList, ANSWER),
                        getExternalChildIds(rootList, ANSWER),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }

    /**
     * Loads answers that belong to OBSERVATION entries, which makes ANSWER entries available to
     * later steps. For example, a root list with one observation and no answers gives the notes,
     * corrective actions and assignee steps no ANSWER ids until this step has run.
     */
    internal fun getChildAnswer(rootList: List<Synchronization>): Observable<List<Synchronization>> {
        return db.getOneListAsObservable(
                cls = Answer::class.java,
                query = AnswerTable.observationQuery(
                        getLocalChildIds(rootList, OBSERVATION),
                        getExternalChildIds(rootList, OBSERVATION),
                )
        ).flatMap { Observable.just(it.convertTo() + rootList) }
    }
}
