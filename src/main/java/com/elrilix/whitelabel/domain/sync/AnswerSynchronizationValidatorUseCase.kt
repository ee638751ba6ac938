/*
 * Classifies one synchronization entry of answer type by loading the answer and then its
 * observation from the local database. Ownership of the observation is checked first. Only when
 * that check fails are the answer's assignees loaded and checked against the user, so at most one
 * side of the returned pair is filled.
 */
package com.elrilix.whitelabel.domain.sync

import com.elrilix.whitelabel.db.AnswerTable
import com.elrilix.whitelabel.db.ObservationTable
import com.elrilix.whitelabel.domain.assign.LinkAssigneeToAnswerUseCase
import com.elrilix.whitelabel.domain.base.BaseUseCaseWithResult
import com.elrilix.whitelabel.extensions.getBlocking
import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.Observation
import com.elrilix.whitelabel.synchelper.model.Synchronization
import com.elrilix.whitelabel.synchelper.model.SynchronizationType
import com.pushtorefresh.storio.sqlite.StorIOSQLite

/**
 * A subclass of [BaseUseCaseWithResult] which decides where an answer wrapped in [Synchronization]
 * belongs. The first value is the observation of the current user that holds the answer; when the
 * observation is someone else's, the second value is the answer itself, provided the current user
 * wrote it or it is assigned to them. Anything else gives null.
 */
class AnswerSynchronizationValidatorUseCase(val synchronization: Synchronization, val db: StorIOSQLite, val userId: Long) : BaseUseCaseWithResult<Pair<Observation?, Answer?>?>() {

    override fun run(): Pair<Observation?, Answer?>? {
        // Entries for any other kind of record are rejected before a single query is made.
        if (synchronization.type != SynchronizationType.ANSWER) {
            return null
        }
        // A missing answer, or an entry with neither id, ends here with null.
        val answer = queryAnswer(synchronization.localId, synchronization.externalId) ?: return null
        // The observation may be absent locally; then only the answer checks below decide.
        val observation = queryObservation(answer.observationId, answer.externalObservationId)
        // As for observations themselves, one without an author counts as the current user's
        if (observation != null && (observation.user == null || observation.user?.id == userId)) {
            return Pair(observation, null)
        }
        // Linking fills the answer's assignee lists, which the check below relies on. It costs two
        // more queries, so it runs only after the observation test has failed.
        LinkAssigneeToAnswerUseCase(db, answer).run()
        if (answer.user == userId || answer.isAssignedMe(userId)) {
            return Pair(null, answer)
        }
        return null
    }

    /**
     * The local id wins when both ids are present.
     */
    private fun queryAnswer(id: Long?, externalId: Long?): Answer? = when {
        id != null -> db.getBlocking(Answer::class.java, AnswerTable.idQuery(id))
        externalId != null -> db.getBlocking(Answer::class.java, AnswerTable.externalIdQuery(externalId))
        else -> null
    }

    /**
     * Uses the same order as queryAnswer: the local id is used even when a server id is also
     * present.
     */
    private fun queryObservation(id: Long?, externalId: Long?): Observation? = when {
        id != null -> db.getBlocking(Observation::class.java, ObservationTable.idQuery(id))
        externalId != null -> db.getBlocking(Observation::class.java, ObservationTable.externalIdQuery(externalId))
        else -> null
    }
}
