/*
 * Gathers the locally dirty rows of six answer-related tables into one list of Synchronization
 * entries. execute reads the tables in a fixed order through one private loader per table. Each
 * loader runs that table's DIRTY_QUERY through getOneListAsObservable and passes the rows through
 * convertTo. Nested flatMap calls join the lists one after another, so each query starts only
 * after the previous one has emitted. The result keeps the order internal assignees, external
 * assignees, notes, corrective actions, party-observed answers, answers.
 */
package com.elrilix.whitelabel.synchelper.db.dirty

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.InAssignee2AnswerTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.extensions.getOneListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.synchelper.db.DBScanHelper
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.util.convertTo
import com.elrilix.whitelabel.util.UseCase
import com.pushtorefresh.storio.sqlite.StorIOSQLite
import rx.Observable

/**
 * Implements UseCase with a request of any type, including null, and yields an Observable of the
 * merged list.
 */
class LoadDirtyAnswerUseCase(val db: StorIOSQLite, private val dbScanHelper: DBScanHelper) : UseCase<Any?, Observable<List<Synchronization>>> {

    override fun execute(request: Any?): Observable<List<Synchronization>> {
        // Each step appends the next table's list to the running list with plus, which builds a
        // new list. After the first step, the lambda parameter named internalAssignees holds that
        // running total. For example, 2 internal assignees, 1 external assignee and 3 notes give 6
        // entries before corrective actions are added. If a query emits several times, flatMap
        // pairs each emission with the running list, giving one result per pairing. If a query
        // completes without emitting, no list reaches the subscriber, and an error from any query
        // ends the chain.
        return getDirtyInternalAssignees()
                .flatMap { internalAssignees ->
                    getDirtyExternalAssignees()
                            .flatMap { externalAssignees ->
                                Observable.just(internalAssignees + externalAssignees)
                            }
                }
                .flatMap { internalAssignees ->
                    getDirtyNotes()
                            .flatMap { notes ->
                                Observable.just(internalAssignees + notes)
                            }

                }
                .flatMap { internalAssignees ->
                    getDirtyCorrectiveActions()
                            .flatMap { correctiveAction ->
                                Observable.just(internalAssignees + correctiveAction)
                            }
                }
                .flatMap { internalAssignees ->
                    getDirtyPartyObservedAnswer()
                            .flatMap { partyObsAnswer ->
                                Observable.just(internalAssignees + partyObsAnswer)
                            }
                }
                .flatMap { internalAssignees ->
                    getDirtyAnswers()
                            .flatMap { partyObsAnswer ->
                                Observable.just(internalAssignees + partyObsAnswer)
                            }
                }
    }

    private fun getDirtyInternalAssignees(): Observable<List<Synchronization>> {
        // The type argument and the class object both name InAssignee2Answer. The flatMap over
        // Observable.just maps each emitted row list to its converted form, giving one output per
        // query emission.
        return db.getOneListAsObservable<InAssignee2Answer>(InAssignee2Answer::class.java, InAssignee2AnswerTable.DIRTY_QUERY)
                .flatMap { list ->
                    Observable.just(list.convertTo())
                }
    }

    private fun getDirtyExternalAssignees(): Observable<List<Synchronization>> {
        // Works like the internal-assignee loader, but reads ExAssignee2Answer rows.
        return db.getOneListAsObservable<ExAssignee2Answer>(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.DIRTY_QUERY)
                .flatMap { list ->
                    Observable.just(list.convertTo())
                }
    }

    private fun getDirtyNotes(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable<Note>(Note::class.java, NoteTable.DIRTY_QUERY)
                .flatMap { list ->
                    Observable.just(list.convertTo())
                }
    }

    private fun getDirtyCorrectiveActions(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable<CorrectiveAction>(CorrectiveAction::class.java, CorrectiveActionTable.DIRTY_QUERY)
                .flatMap { list ->
                    Observable.just(list.convertTo())
                }
    }

    private fun getDirtyPartyObservedAnswer(): Observable<List<Synchronization>> {
        return db.getOneListAsObservable<PartyObservedAnswer>(PartyObservedAnswer::class.java, PartyObservedAnswerTable.DIRTY_QUERY)
                .flatMap { list ->
                    Observable.just(list.convertTo())
                }
    }

    private fun getDirtyAnswers(): Observable<List<Synchronization>> {
        // Answers are loaded last, so their entries come at the end of the list that execute
        // emits.
        return db.getOneListAsObservable<Answer>(Answer::class.java, AnswerTable.DIRTY_QUERY)
                .flatMap { list ->
                    Observable.just(list.convertTo())
                }
    }

}
