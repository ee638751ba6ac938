/*
 * Builds the question and answer pairs shown for one observation, reading everything through
 * blocking StorIO queries. run loads the observation's answers and gathers questions from the
 * given categories. It adds either an explicit list of question ids or, without one, the questions
 * those answers point to. Notes, corrective actions and party-observed rows for all answers come
 * from one batch query each and are then split per answer in memory. Each question is paired with
 * every answer matching its id and category, or with a freshly generated NA answer when none
 * matches.
 */
package com.elrilix.whitelabel.domain.observation

import android.location.Location
import com.elrilix.whitelabel.db.AnswerTable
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
import com.elrilix.whitelabel.model.CorrectiveAction
import com.elrilix.whitelabel.model.Note
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.model.PartyObservedAnswer
import com.elrilix.whitelabel.model.Question
import com.elrilix.whitelabel.model.QuestionAnswer
import com.elrilix.whitelabel.util.AccountManager
import com.elrilix.whitelabel.util.LocationService
import com.elrilix.whitelabel.util.uniqueClientKey
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/**
 * A null or empty observationQuestions makes run fall back to the questions referenced by the
 * observation's stored answers.
 */
class QueryQuestionAnswerUseCase(
    val db: StorIOSQLite,
    val locationService: LocationService,
    val accountManager: AccountManager,
    val observation: Observation,
    val categoriesIds: List<Long>,
    val projectId: Long,
    private val observationQuestions: List<Long>?
) :
    BaseUseCaseWithResult<List<QuestionAnswer>>() {
    override fun run(): List<QuestionAnswer> {

        // Answers are looked up by both the observation's local _id and its server id in a single
        // query.
        val localAnswers = db.getListBlocking(
            Answer::class.java,
            AnswerTable.observationQuery(
                observation._id,
                observation.id,
            )
        )

        // Runs synchronously on the same answer list before any question is loaded or paired.
        LinkAssigneeToAnswersUseCase(db, localAnswers).run()

        // Questions are appended category by category in the order of categoriesIds. For example,
        // [3, 7] yields all of category 3's questions followed by category 7's, and a question
        // found under both categories is kept twice.
        val localQuestions = categoriesIds.fold(mutableListOf<Question>()) { q, id ->
            q.addAll(
                db.getListBlocking(
                    Question::class.java,
                    QuestionTable.questionsQueryByCategory(
                        id,
                        projectId
                    )
                )
            )
            q
        }

        // An explicit id list wins when it has entries. Otherwise the questions come from the
        // answers' externalQuestionId values, and with no answers nothing extra is added. Both
        // queries are deduplicated by id.
        val localQuestionsList = observationQuestions.takeIf { !it.isNullOrEmpty() }?.let {
            db.getListBlocking(
                Question::class.java,
                QuestionTable.questionsQueryByList(it)
            ).distinctBy { it.id }
        } ?: run {
            if (localAnswers.isNotEmpty())
                db.getListBlocking(
                    Question::class.java,
                    QuestionTable.questionsQueryByExternalIds(
                        localAnswers.map { it.externalQuestionId }
                    )
                ).distinctBy { it.id } else emptyList()
        }

        // Category questions come first, and an extra question is appended only when no question
        // with the same id is already present. For example, category ids [5, 6] and extra ids [6,
        // 9] give [5, 6, 9]. The check ignores categoryId, so question 6 keeps only its category
        // entry.
        val questions = mutableListOf<Question>().apply {
            addAll(localQuestions)
            localQuestionsList.forEach { temp ->
                if (!this.any { it.id == temp.id }) {
                    this.add(temp)
                }
            }
        }

        // Every loaded answer must have a local _id or this throws. Server ids are collected only
        // for answers that have one.
        val answerIds = localAnswers.map { it._id!! }
        val externalAnswerIds = localAnswers.filter { it.id !== null }.map { it.id!! }

        // Related rows are fetched once for the whole observation, using both id lists, instead of
        // once per answer.
        val noteList =
            db.getListBlocking(
                Note::class.java,
                NoteTable.answerQuery(answerIds, externalAnswerIds)
            )
        val correctiveActionList =
            db.getListBlocking(
                CorrectiveAction::class.java,
                CorrectiveActionTable.answerQuery(answerIds, externalAnswerIds)
            )

        val partyObservedList = db.getListBlocking(
            PartyObservedAnswer::class.java,
            PartyObservedAnswerTable.answerQuery(answerIds, externalAnswerIds)
        )

        val qaList = mutableListOf<QuestionAnswer>()
        // Location and user id are read once, so all placeholder answers generated in this run
        // share the same fix and author.
        val currentLocation = locationService.currentLocation.value
        val userId = accountManager.user?.id
        questions.forEach { question ->
            val answerList = localAnswers
                .filter {
                    // An answer must match both the question id and its category, so the same
                    // question listed under two categories gets separate answers. Stored questions
                    // all carry their server id, which the generated empty answer below needs.
                    question.id != null && it.externalQuestionId == question.id
                            &&
                            it.categoryId == question.categoryId
                }
            // A question with matching answers yields one entry per answer. A question without any
            // yields exactly one placeholder.
            if (answerList.isNotEmpty()) {
                answerList.forEach { answer ->
                    // Hidden notes and actions are only shown to their author
                    val answerNoteList = noteList.filter {
                        (it.answerId != null && it.answerId == answer._id)
                                ||
                                (it.externalAnswerId != null && it.externalAnswerId == answer.id)
                    }.filter { note ->
                        note.author?.id == userId || note.isVisible != false
                    }

                    // A null isVisible counts as visible, so only rows explicitly set to false are
                    // hidden from users other than the author.
                    val answerCorrectiveActionList = correctiveActionList.filter {
                        (it.answerId != null && it.answerId == answer._id)
                                ||
                                (it.externalAnswerId != null && it.externalAnswerId == answer.id)
                    }.filter { action ->
                        action.author?.id == userId || action.isVisible != false
                    }

                    // Party-observed rows are matched the same way but get no visibility filter.
                    val answerPartyObservedList = partyObservedList.filter {
                        (it.answerId != null && it.answerId == answer._id)
                                ||
                                (it.externalAnswerId != null && it.externalAnswerId == answer.id)
                    }
                    // Requires a signed-in user; user!! throws when there is none.
                    qaList.add(
                        QuestionAnswer(
                            accountManager.user!!,
                            question,
                            answer,
                            answerNoteList,
                            answerCorrectiveActionList,
                            answerPartyObservedList
                        )
                    )

                }
            } else {
                // The placeholder is built in memory with empty note, action and party lists. It
                // needs the observation's local _id and the question's server id, either of which
                // throws when null.
                qaList.add(
                    QuestionAnswer(
                        accountManager.user!!,
                        question,
                        generateEmptyAnswer(
                            observation._id!!,
                            question.id!!,
                            currentLocation,
                            userId,
                            question.categoryId
                        ),
                        emptyList(),
                        emptyList(),
                        emptyList()
                    )
                )
            }
        }
        // Entries follow the merged question order, and the answers within a question keep the
        // order in which they were loaded.
        return qaList
    }

    companion object {
        /**
         * Reads the current location and user from the services at call time, then builds the same
         * NA answer as the overload below. Latitude, longitude, accuracy and age stay null when no
         * location is available.
         */
        fun generateEmptyAnswer(
            localObservationId: Long,
            questionId: Long,
            locationService: LocationService,
            accountManager: AccountManager,
            categoryExternalId: Long
        ): Answer {
            val location = locationService.currentLocation.value
            return Answer(
                null,
                null,
                accountManager.user?.id,
                System.currentTimeMillis(),
                AnswerValue.NA,
                localObservationId,
                1,
                questionId,
                0L,
                null,
                uniqueClientKey(),
                location?.latitude,
                location?.longitude,
                location?.accuracy?.toDouble(),
                location?.age(),
                categoryId = categoryExternalId
            )
        }

        /**
         * Takes location and user id as plain values, which lets run reuse the values it read
         * once. Each call gets a fresh uniqueClientKey and the current time, and the location
         * accuracy is widened from Float to Double.
         */
        fun generateEmptyAnswer(
            localObservationId: Long,
            questionId: Long,
            location: Location?,
            userId: Long?,
            categoryExternalId: Long
        ) = Answer(
            null,
            null,
            userId,
            System.currentTimeMillis(),
            AnswerValue.NA,
            localObservationId,
            1,
            questionId,
            0L,
            null,
            uniqueClientKey(),
            location?.latitude,
            location?.longitude,
            location?.accuracy?.toDouble(),
            location?.age(),
            categoryId = categoryExternalId
        )
    }
}
