/*
 * Builds one blank answer for each question in the project's active categories for an observation,
 * without saving anything. It loads the active categories matching the given ids, queries each
 * category's questions for the project, sorts them by their per-category order, and drops
 * categories that have no questions. Each question then gets an NA answer with severity 1 and the
 * current location and user. That answer is wrapped in a QuestionAnswer with the signed-in user
 * and empty lists. A question that belongs to several categories gets one answer per category.
 */
package com.elrilix.whitelabel.domain.observation

import android.location.Location
import com.elrilix.whitelabel.db.CategoryTable
import com.elrilix.whitelabel.db.QuestionTable
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.age
import com.elrilix.whitelabel.extensions.getListBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.Category
import com.elrilix.whitelabel.model.ClientAppQuestionCategory
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.uniqueClientKey
import com.google.gson.Gson
import com.pushtorefresh.storio.sqlite.StorIOSQLite

class QueryCreatingQuestionAnswerUseCase(
    val db: StorIOSQLite,
    val locationService: LocationService,
    val accountManager: AccountManager,
    val observation: Observation,
    val projectCategoriesIds: List<Long>,
    val projectId: Long,

    ) : BaseUseCaseWithResult<List<QuestionAnswer>>() {

    override fun run(): List<QuestionAnswer> {
        // Categories with a null id are removed here, which keeps the later category.id!! calls
        // from throwing.
        val categories = db.getListBlocking(
            Category::class.java,
            CategoryTable.externalIdsQuery(
                projectCategoriesIds,
                CategoryTable.NAME
            )
        )
            .filter { it.id != null && it.isActive }

        val questionsPerCategory = categories
            .map { category -> category to queryQuestionsByCategory(category.id!!) }
            .filter { (_, questions) -> questions.isNotEmpty() }
        val answers = mutableListOf<QuestionAnswer>()
        // The location is read once, so all answers share the same location snapshot, or have null
        // location fields when none is known.
        val location = locationService.currentLocation.value
        // If no user is signed in, the user!! below throws as soon as any question exists.
        val userId = accountManager.user?.id

        // observation._id!! requires the observation to have a local id already, so it must be
        // stored before this use case runs.
        questionsPerCategory.forEach { (category, questions) ->
            val questionAnswers = questions.map { question ->
                val answer = generateEmptyAnswer(
                    observation._id!!,
                    question.id!!,
                    location,
                    userId,
                    category.id!!
                )

                QuestionAnswer(
                    accountManager.user!!,
                    question,
                    answer,
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
            }
            answers.addAll(questionAnswers)
        }

        return answers
    }

    private fun queryQuestionsByCategory(categoryId: Long): List<Question> {
        val questions = db.getListBlocking(
            Question::class.java,
            QuestionTable.questionsQueryByCategory(categoryId, projectId)
        ).toMutableList()
        // A per-category order from the question's client app categories overrides its default order
        questions.sortWith { q1, q2 ->
            var order1 = q1.order
            var order2 = q2.order

            // The override comes from the entry whose category equals categoryId. If several
            // entries match, the last one wins, and a null order counts as 0. For example, a
            // default order of 5 with entries [{category 3, order 2}] compares as 2 when sorting
            // for category 3.
            q1.clientAppQuestionCategoryListJson?.let { json ->
                Gson().fromJson(json, Array<ClientAppQuestionCategory>::class.java)?.forEach {
                    // An entry with a null category is skipped.
                    if (it.category?.let { it1 -> it1 == categoryId } == true) {
                        order1 = it.order ?: 0
                    }
                }
            }
            q2.clientAppQuestionCategoryListJson?.let { json ->
                Gson().fromJson(json, Array<ClientAppQuestionCategory>::class.java)?.forEach {
                    if (it.category?.let { it1 -> it1 == categoryId } == true) {
                        order2 = it.order ?: 0
                    }
                }
            }
            // sortWith is stable, so questions with equal orders keep the order the query returned
            // them in.
            order1.compareTo(order2)
        }
        return questions
    }

    companion object {
        /**
         * This lets other callers build the same placeholder answer. It has no local or server id,
         * setId 0, and a new client key on every call.
         */
        fun generateEmptyAnswer(
            localObservationId: Long,
            questionId: Long,
            location: Location?,
            userId: Long?,
            categoryExternalId: Long,
        ): Answer {
            return Answer(
                _id = null,
                id = null,
                user = userId,
                dirtyAt = System.currentTimeMillis(),
                answer = AnswerValue.NA,
                observationId = localObservationId,
                severity = 1,
                externalQuestionId = questionId,
                setId = 0,
                updatedAt = null,
                clientObjectKey = uniqueClientKey(),
                lat = location?.latitude,
                lng = location?.longitude,
                locationRadius = location?.accuracy?.toDouble(),
                locationAge = location?.age(),
                categoryId = categoryExternalId
            )
        }
    }
}
