package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.ReportFieldTable
import com.elrilix.whitelabel.db.ReportTable
import com.elrilix.whitelabel.db.ToolboxNoteTable
import com.elrilix.whitelabel.db.ToolboxTalkTable
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Report
import com.elrilix.whitelabel.model.ReportField
import com.elrilix.whitelabel.model.ToolboxNote
import com.elrilix.whitelabel.model.ToolboxTalk
import com.elrilix.whitelabel.network.NetworkService
import com.elrilix.whitelabel.syncmanager.postingtracker.PostingTracker
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable
import rx.Scheduler

/**
 * Sends locally changed notes, toolbox notes and reports to the server on postScheduler and writes
 * the server's ids and timestamps back into the local rows.
 */
class PostDataManager(
        private val postingTracker: PostingTracker,
        val db: StorIOSQLite,
        private val service: NetworkService,
        private val postScheduler: Scheduler) {

    internal fun postNotes(list: List<Note>) {
        // addPosting returns the notes to post now, recorded as in flight so they are not posted
        // twice while a request is pending.
        val notes = postingTracker.addPosting(list, NoteTable)
        // Caches the external answer id per local answer id
        val externalAnswerIds = mutableMapOf<Long?, Long?>()
        for (note in notes) {
            if (note.externalAnswerId == null) {
                // containsKey also catches answers already looked up and not found, so each
                // missing answer is queried once.
                if (!externalAnswerIds.containsKey(note.answerId)) {
                    // Notes on the same answer share one lookup. The null assertion requires every
                    // note without an external answer id to have a local answerId.
                    val blocking = getBlocking(db, Answer::class.java, AnswerTable.idQuery(note.answerId!!))
                    blocking?.let { externalAnswerIds[note.answerId!!] = it.id }
                }
                note.externalAnswerId = externalAnswerIds[note.answerId]
            }
        }
        // A note can only be posted once its answer has a server id; notes still lacking one are
        // left out of this pass.
        val notesToSave = filterOrRemove(notes, postingTracker.get(NoteTable)) { it.externalAnswerId != null }
        for (note in notesToSave) {
            service
                    .postNote(note)
                    .subscribeOn(postScheduler)
                    .observeOn(postScheduler)
                    .flatMap({ update(note, Note::class.java, it.id, it.updatedAt) })
                    .doOnTerminate({
                        postingTracker.removePosting(note, NoteTable)
                    })
                    .flatMap {
                        // The answer is marked dirty after its note is saved so the next sync
                        // sends the answer again.
                        markObjectDirty(note.answerId!!, Answer::class.java, AnswerTable)
                    }
                    .let {
                        // Errors are dropped here, so a failed post only shows up as the note
                        // still being unsynced.
                        subscribeIgnoringErrors(it)
                    }
        }
    }

    internal fun postToolboxNotes(list: List<ToolboxNote>) {
        val notes = postingTracker.addPosting(list, ToolboxNoteTable)
        // Caches the external toolbox talk id per local toolbox talk id
        val externalAnswerIds = mutableMapOf<Long?, Long?>()
        // Here answerId holds the local toolbox talk id and externalAnswerId holds that talk's
        // server id.
        for (note in notes) {
            if (note.externalAnswerId == null) {
                if (!externalAnswerIds.containsKey(note.answerId)) {
                    val blocking = getBlocking(db, ToolboxTalk::class.java, ToolboxTalkTable.idQuery(note.answerId!!))
                    blocking?.let { externalAnswerIds[note.answerId!!] = it.id }
                }
                note.externalAnswerId = externalAnswerIds[note.answerId]
            }
        }
        // Toolbox notes whose talk has no server id yet are held back until the talk has been
        // posted.
        val toolboxNotesToSave = filterOrRemove(notes, postingTracker.get(ToolboxNoteTable)) { it.externalAnswerId != null }
        for (note in toolboxNotesToSave) {
            service
                    .postToolboxNote(note)
                    .subscribeOn(postScheduler)
                    .observeOn(postScheduler)
                    .flatMap({ update(note, ToolboxNote::class.java, it.id, it.updatedAt) })
                    .doOnTerminate({
                        postingTracker.removePosting(note, ToolboxNoteTable)
                    })
                    .flatMap({ markObjectDirty(note.answerId!!, ToolboxTalk::class.java, ToolboxTalkTable) })
                    .let {
                        subscribeIgnoringErrors(it)
                    }
        }
    }

    fun postReports(list: List<Report>): Unit {
        log("postReports")
        list.forEach {report -> log("report: _id: ${report._id} id: ${report.id} #report: $report")}
        // Temporary reports are never sent, though addPosting has already recorded them as in
        // flight.
        val reports = postingTracker.addPosting(list, ReportTable)
                .filter { !it.temporary }
        reports.forEach { report ->
                   log("filtered report: _id: ${report._id} id: ${report.id}")
               }

        reports.forEach { report ->
                    log("try to upload report:$report")
                    when {
                        // A report with no server id is created first; only then can its fields be
                        // posted against that id.
                        report.id == null -> {
                            log("create new report: $report")
                            service.createReport(report)
                                    .subscribeOn(postScheduler)
                                    .observeOn(postScheduler)
                                    .flatMap {
                                        log("update report: _id: ${report._id} id: ${report.id}")
                                        // The server's id is written into the local row. A null
                                        // timestamp here means the create response gives no
                                        // updatedAt.
                                        update(report, Report::class.java, it.id, null)
                                    }
                                    .doOnTerminate {
                                        postingTracker.removePosting(report, ReportTable)
                                    }
                                    .flatMap {
                                        // Fields still dirty for this report are found by both the
                                        // local _id and the new server id.
                                        getOneListAsObservable(
                                                db,
                                                ReportField::class.java,
                                                ReportFieldTable
                                                        .dirtyReportQuery(it._id, it.id))
                                    }
                                    .doOnNext {
                                        postReportFields(it)
                                    }
                                    .let {
                                        subscribeIgnoringErrors(it)
                                    }

                        }
                        // A report already known to the server that is marked deleted and has
                        // unsent changes is deleted remotely, then the local row is updated.
                        report.deleted == true && report.dirtyAt != null -> {
                            service.deleteReport(report)
                                    .subscribeOn(postScheduler)
                                    .observeOn(postScheduler)
                                    .flatMap {
                                        log("update deleted report: _id: ${report._id} id: ${report.id}")
                                        update(report, Report::class.java, report.id!!, report.updatedAt)
                                    }
                                    .doOnTerminate {
                                        postingTracker.removePosting(report, ReportTable)
                                    }
                                    .doOnNext {
                                        log("we got updated deleted report: $it")
                                    }
                                    .let {
                                        subscribeIgnoringErrors(it)
                                    }
                        }
                        else -> {
                                    log("try to update report:$report")
                                    // No removePosting call here, so these reports stay recorded
                                    // as in flight.
                                    update(report, Report::class.java, report.id, report.updatedAt)
                                            .doOnNext {
                                                log("updated report:$report")
                                            }
                                    .let {
                                        subscribeIgnoringErrors(it)
                                    }
                        }
                    }
        }
    }

    companion object

}
