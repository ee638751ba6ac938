/*
 * Assembles the question-and-answer list for editing one observation. It loads the observation's
 * answers and runs the assignee linking on them. It then loads the referenced questions and
 * categories and groups each category with its questions, sorted by a per-category order. Notes,
 * corrective actions and party-observed answers are loaded for all answers at once and then
 * matched to each answer in memory. Each question in each category yields one entry per matching
 * answer, or a single entry with an unsaved NA placeholder when none exists.
 */
package com.elrilix.whitelabel.domain.observation

import android.location.Location
import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.CorrectiveActionTable
import com.elrilix.whitelabel.db.NoteTable
import com.elrilix.whitelabel.db.PartyObservedAnswerTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.domain.assign.LinkAssigneeToAnswersUseCase
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.ClientAppQuestionCategory
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.model.QuestionToCategories
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.uniqueClientKey
import com.google.gson.Gson
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class QueryEditingQuestionAnswerUseCase constructor(val db: StorIOSQLite, val locationService: LocationService, val accountManager: AccountManager, val observation: Observation, val observationCategoriesIds: List<Long>, val projectId: Long, private val observationQuestionsToCategories: List<QuestionToCategories>) : BaseUseCaseWithResult<List<QuestionAnswer>>() {

    companion object {
        /**
         * Builds an answer with no local or remote id and a value of NA, marked dirty at the
         * current time. Each location field is null when no location is given.
         */
        fun generateEmptyAnswer(localObservationId: Long, questionId: Long, location: Location?, userId: Long?, categoryExternalId: Long): Answer {
            return Answer(null, null, user = userId, dirtyAt = System.currentTimeMillis(), answer = AnswerValue.NA, observationId = localObservationId, 1, externalQuestionId = questionId, 0L, null, clientObjectKey = uniqueClientKey(),
                    lat = location?.latitude,
                    lng = location?.longitude,
                    locationRadius = location?.accuracy?.toDouble(),
                    locationAge = if (location !=null)  location.age() else null,
                    categoryId = categoryExternalId)
        }
    }

    override fun run(): List<QuestionAnswer> {
        // Answers are looked up by both the observation's local _id and its remote id.
        val observationAnswers = db.getListBlocking(Answer::class.java, AnswerTable.observationQuery(observation._id, observation.id))
        // This runs on the loaded answers before they are grouped by question.
        LinkAssigneeToAnswersUseCase(db, observationAnswers).run()
        val questions = db.getListBlocking(Question::class.java, QuestionTable.questionsQueryByList(observationQuestionsToCategories.map { it.remoteId }))
        // Categories without an external id are dropped, because matching and the later non-null
        // assertion on category.id both rely on it.
        val referencedCategories = db.getListBlocking(Category::class.java, CategoryTable.externalIdsQuery(observationCategoriesIds, CategoryTable.NAME)).filter { it.id != null }
        val questionsAndCategories: MutableList<Pair<Category, List<Question>>> = ArrayList()
        referencedCategories.forEach {
            // A question mapped to several categories is placed under each of them. For example, a
            // question mapped to categories 10 and 20 appears twice.
            val questionIds = observationQuestionsToCategories.filter { question -> question.categoriesRemoteIds.contains(it.id) }.map { question -> question.remoteId }.toSet()
            val questionSequence = questions.filter { question -> questionIds.contains(question.id) }.toMutableList()
            // A category with no loaded questions gets no entry and no placeholder answers.
            if (questionSequence.isNotEmpty()) {
                questionSequence.sortWith(Comparator<Question> { first, second -> compareByCategoryOrder(it.id, first, second) })
                questionsAndCategories.add(Pair(it, questionSequence))
            }
        }
        val localAnswerIds = observationAnswers.map {
            // Every loaded answer must have a local _id, or this throws.
            it._id!!
        }
        // Answers with no remote id are left out of the remote-id list.
        val externalAnswerIds = observationAnswers.filter { it.id != null }.map {
            it.id!!
        }
        // These related rows may be linked by either the local or the remote answer id. The
        // filters below check both ids.
        val observationNotes = db.getListBlocking(Note::class.java, NoteTable.answerQuery(localAnswerIds, externalAnswerIds))
        val correctiveActions = db.getListBlocking(CorrectiveAction::class.java, CorrectiveActionTable.answerQuery(localAnswerIds, externalAnswerIds))
        val observedAnswers = db.getListBlocking(PartyObservedAnswer::class.java, PartyObservedAnswerTable.answerQuery(localAnswerIds, externalAnswerIds))
        val questionToAnswers = mutableListOf<QuestionAnswer>()
        // The location is read once, so every placeholder in this run shares it.
        val currentLocation = locationService.currentLocation.value
        val userId = accountManager.user?.id
        questionsAndCategories.forEach { (category, categoryList) ->
            val categoryExternalID = category.id!!
            categoryList.forEach { question ->
                val answers = observationAnswers.filter { question.id == it.externalQuestionId && categoryExternalID == it.categoryId }
                if (answers.isNotEmpty()) {
                    // Each matching answer becomes its own entry, so one question can appear
                    // several times within a category.
                    answers.forEach { answer ->
                        val answerNotes = observationNotes.filter { (it.answerId != null && it.answerId == answer._id) || (it.externalAnswerId != null && it.externalAnswerId == answer.id)}.filter {
                            (userId == it.author?.id || it.isVisible != false)
                        }
                        // A note or corrective action is kept if the current user wrote it or if
                        // isVisible is anything but false, so null counts as visible.
                        val correctiveActionsForAnswer = correctiveActions.filter { (it.answerId != null && it.answerId == answer._id) || (it.externalAnswerId != null && it.externalAnswerId == answer.id) }.filter {
                            (userId == it.author?.id || it.isVisible != false)
                        }
                        // Party-observed answers are matched by id only, without the visibility
                        // check.
                        val partyObservedForAnswer = observedAnswers.filter { (it.answerId != null && it.answerId == answer._id) || (it.externalAnswerId != null && it.externalAnswerId == answer.id) }
                        // This requires a logged-in user and throws if accountManager.user is
                        // null.
                        val questionAnswer = QuestionAnswer(accountManager.user!!, question, answer, answerNotes, correctiveActionsForAnswer, partyObservedForAnswer)
                        questionToAnswers.add(questionAnswer)
                    }
                } else {
                    // The placeholder is only returned here, not written to the database.
                    val defaultAnswer = generateEmptyAnswer(observation._id!!, question.id!!, currentLocation, userId, categoryExternalID)
                    val questionAnswer = QuestionAnswer(accountManager.user!!, question, defaultAnswer, emptyList(), emptyList(), emptyList())
                    questionToAnswers.add(questionAnswer)
                }
            }
        }
        // Entries follow the category order from the query, then each category's sorted question
        // order.
        return questionToAnswers
    }

    // Uses the per-category order from the question's client app categories when one matches the given category.
    private fun compareByCategoryOrder(categoryId: Long?, first: Question, second: Question): Int {
        // Each question starts from its own order, which is replaced only if its JSON lists the
        // given category.
        var question1Order = first.order
        var question2Order = second.order
        // The JSON is parsed again on every comparison. If several entries match the category, the
        // last one wins, and a null order there counts as 0.
        if (first.clientAppQuestionCategoryListJson != null) {
            val categories = Gson().fromJson(first.clientAppQuestionCategoryListJson, Array<ClientAppQuestionCategory>::class.java)
            categories?.forEach {
                if (it.category == categoryId) {
                    question1Order = it.order ?: 0
                }
            }
        }
        if (second.clientAppQuestionCategoryListJson != null) {
            val categories = Gson().fromJson(second.clientAppQuestionCategoryListJson, Array<ClientAppQuestionCategory>::class.java)
            categories?.forEach {
                if (it.category == categoryId) {
                    question2Order = it.order ?: 0
                }
            }
        }
        // For example, first.order 3 with a matching entry of order 1, against second.order 2 with
        // no match, compares 1 to 2. The first question then sorts before the second.
        return question1Order.compareTo(question2Order)
    }


}
