/*
 * Downloads the answers assigned to the user page by page and stores each page locally. Each
 * fetched page first passes a takeWhile gate, then a chain of flatMap steps from
 * AssignedAnswersPageWriter to SaveAssignedInAssignee2Answers. The last step links each answer's
 * external assignees to local rows and saves the distinct external users. After each page, the id
 * of the answer with the latest updatedAt is saved in shared preferences under keyLastAnswer.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.extensions.putListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerAssignedMe
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

class FetchAnswerAssignedPages(internal val dataManager: FetchDataManager,
                               private val cls: KClass<AnswerAssignedMe>,
                               private val subject: PublishSubject<String>,
                               private val keyLastAnswer: String) : (Answer?) -> Observable<out Unit> {
    override fun invoke(lastItem: Answer?): Observable<out Unit> {
        return dataManager.service
                .getAllPages(dataManager.getPageNumber(cls)) { pageNumber ->
                    dataManager.service.getAssignedAnswers(pageNumber, 200, lastItem?.updatedAt)
                            .takeWhile(AssignedAnswersHasUserFilter(dataManager))
                            .flatMap(AssignedAnswersPageWriter(dataManager, cls, subject, pageNumber))
                            .flatMap(SaveAssignedAnswerNotes(dataManager))
                            .flatMap(SaveAssignedAnswerCorrectiveActions(dataManager))
                            .flatMap(SaveAssignedAnswerPartyObserved(dataManager))
                            .flatMap(SaveAssignedAnswerPhotos(dataManager))
                            .flatMap(SaveAssignedInAssignee2Answers(dataManager)).flatMap { answers ->
                                List(answers.results.filter { it.id != null }.size) {
                                    // Collects the non-null answer ids in result order; for
                                    // example, ids 5, null, 9 give 5, 9.
                                    answers.results.filter { it.id != null }[it].id!!
                                }.let { ids ->
                                    val list = mutableListOf<ExternalUser>()
                                    // Stored links and all stored external users are read once per
                                    // page, so the per-assignee matching below runs in memory.
                                    val existingJunk = dataManager.db.getListBlocking(ExAssignee2Answer::class.java, ExAssignee2AnswerTable.answerQuery(listOf(), ids))
                                    val existingUsers = dataManager.db.getListBlocking(ExternalUser::class.java, ExternalUserTable.ALL_QUERY)
                                    dataManager.db.putListAsObservable(answers.results.flatMap { answer ->
                                        answer.externalAssignes.also { assignees ->
                                            assignees.forEach { k ->
                                                // Reuse the local row id of an already stored link
                                                existingJunk.firstOrNull { jk -> jk.answerId == answer.id && jk.userId == k.userId }
                                                        ?.also { jk -> k._id = jk._id }
                                                // The existing-link lookup above matched on userId
                                                // as received, and only afterwards is userId
                                                // replaced by the contact's id; answerId and
                                                // localAnswerId tie the link to the server row and
                                                // the local answer row.
                                                k.answerId = answer.id
                                                k.localAnswerId = answer._id
                                                k.userId = k.externalContact?.id
                                                // list keeps each contact once across the whole
                                                // page, using ExternalUser equality. A stored user
                                                // that matches by id or by email gives the contact
                                                // its local _id.
                                                if (k.externalContact != null &&
                                                        !list.contains(k.externalContact)) {
                                                    k.externalContact?.also { ipc ->
                                                        existingUsers.firstOrNull { it.id == ipc.id || it.email == ipc.email }
                                                                ?.also { user -> ipc._id = user._id }
                                                        list.add(ipc)
                                                    }
                                                }
                                            }
                                        }.toMutableList()
                                    }).map { answers }.doOnNext {
                                        // list is filled while the put argument is built, before
                                        // putListAsObservable runs. Users are written blocking
                                        // after the links are emitted, and the write is skipped
                                        // when there are none.
                                        if (list.isNotEmpty()) {
                                            dataManager.db.putListBlocking(list)
                                        }
                                    }
                                }
                            }
                            .doOnNext {
                                // Stores the id of the answer with the latest updatedAt, or -1
                                // when the page is empty; apply writes asynchronously.
                                dataManager.sharedPrefs.edit().putLong(keyLastAnswer, it.results.sortedByDescending { it.updatedAt }.firstOrNull()?.id ?: -1L).apply()
                            }
                }
    }

}
