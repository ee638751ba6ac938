/*
 * Downloads every page of answers changed since the given answer's update time and stores each
 * page locally, one step after another. Each page is written, then its notes, corrective actions,
 * observed parties, photos and assignees are saved in turn. Its external assignees and their
 * contacts are then linked to stored rows and saved. After each page, the id of that page's most
 * recently updated answer is kept in shared preferences under the given key.
 */
package com.elrilix.whitelabel.syncmanager

import com.elrilix.whitelabel.db.ExAssignee2AnswerTable
import com.elrilix.whitelabel.db.ExternalUserTable
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.putListAsObservable
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ExternalUser
import kotlin.reflect.KClass
import rx.Observable
import rx.subjects.PublishSubject

internal class FetchAnswersAll(
    private val manager: FetchDataManager,
    private val cls: KClass<Answer>,
    private val subject: PublishSubject<String>,
    private val keyLastAnswer: String
): (Answer?) -> Observable<out Unit> {
    override fun invoke(answer: Answer?): Observable<out Unit> {
        return manager.service.getAllPages(manager.getPageNumber(cls)) {
            // A null answer passes a null update time, so nothing is filtered by date; pages hold
            // up to 200 answers, and the stream stops once HasUserPredicate rejects a page.
            manager.service.getAnswers(it, 200, answer?.updatedAt)
                .takeWhile(HasUserPredicate(manager))
                .flatMap(PageWriter(manager, cls, subject, it))
                .flatMap(SaveAnswerNotes(manager))
                .flatMap(SaveAnswerCorrectiveActions(manager))
                .flatMap(SaveAnswerPartyObserved(manager))
                .flatMap(SaveAnswerPhotos(manager))
                .flatMap(SaveInAssignee2Answers(manager))
                .flatMap { list ->
                    val answerIds = list.results.filter { it.id != null }.map { it.id!! }
                    // Read once per page, so each incoming external assignee for the same answer
                    // and user takes over the local _id of the stored row.
                    val existingExAssignees = manager.db.getListBlocking(
                        ExAssignee2Answer::class.java,
                        ExAssignee2AnswerTable.answerQuery(listOf(), answerIds)
                    )
                    // All stored external users are read, so a downloaded contact that matches one
                    // by id or by email takes over its local _id.
                    val existingExternalUsers = manager.db.getListBlocking(
                        ExternalUser::class.java, ExternalUserTable.ALL_QUERY
                    )
                    // Collects each distinct contact once per page; a contact already in this list
                    // (by equality) is neither matched again nor added twice.
                    val newExternalUsers = mutableListOf<ExternalUser>()
                    val allExAssignees = mutableListOf<ExAssignee2Answer>()
                    list.results.forEach { result ->
                        result.externalAssignes.forEach { exAssignee2Answer ->
                            existingExAssignees.firstOrNull { it.answerId == result.id && it.userId == exAssignee2Answer.userId }?.let {
                                exAssignee2Answer._id = it._id
                            }
                            // Links each assignee to both the server id and the local _id of its
                            // answer, and takes the user id from its contact, or null when there
                            // is no contact.
                            exAssignee2Answer.answerId = result.id
                            exAssignee2Answer.localAnswerId = result._id
                            exAssignee2Answer.userId = exAssignee2Answer.externalContact?.id
                            val exContact = exAssignee2Answer.externalContact
                            exContact?.let { externalContact ->
                                if (externalContact !in newExternalUsers) {
                                    existingExternalUsers
                                        .firstOrNull { externalContact.id == it.id || externalContact.email == it.email }
                                        ?.let {
                                            externalContact._id = it._id
                                        }
                                    newExternalUsers.add(externalContact)
                                }
                            }
                        }
                        allExAssignees.addAll(result.externalAssignes)
                    }
                    // Assignees are saved first; the page is then passed on, and the collected
                    // contacts are saved as a side step.
                    manager.db.putListAsObservable(allExAssignees)
                        .map(ReturnPageAfterExAssignee2Save(list))
                        .doOnNext(SaveExternalContacts(newExternalUsers, manager))
                }
                .doOnNext { list ->
                    val newest = list.results.sortedByDescending { it.updatedAt }.firstOrNull()
                    // Example: on a page whose answers were updated at times 3 and 7, the id of
                    // the one at 7 is stored; an empty page stores -1.
                    manager.sharedPrefs.edit().putLong(keyLastAnswer, newest?.id ?: -1).apply()
                }
        }
    }
}
