/*
 * Every property except temporary reads and writes through to the wrapped answer, so changes made
 * through the wrapper are in the answer that gets saved.
 */
package com.elrilix.whitelabel.synchelper.validator.root

import com.elrilix.whitelabel.model.Answer
import com.elrilix.whitelabel.model.SynchronizedDbModel
import com.elrilix.whitelabel.model.Synchronised
import com.elrilix.whitelabel.synchelper.SyncHelper

/**
 * Lets an answer pass through root validation. Ids and dirty state are the answer's own; the
 * synchronised flag is the current user's entry in the answer's per-user sync flags.
 */
class AnswerSyncWrapper(val answer: Answer) : SynchronizedDbModel {

    override var _id: Long?
        get() = answer._id
        set(value) { answer._id = value }

    override var id: Long?
        get() = answer.id
        set(value) { answer.id = value }

    override var dirtyAt: Long?
        get() = answer.dirtyAt
        set(value) { answer.dirtyAt = value }

    /**
     * The getter passes currentUserId on as it is, even when it is null.
     */
    override var synchronised: Boolean
        get() = answer.isMyChangesSynchronized(SyncHelper.currentUserId)
        set(value) {
            // Without a current user there is no flag to set.
            val userId = SyncHelper.currentUserId ?: return
            // Replaces the user's entries instead of adding another one. For example, flags [user
            // 3: false, user 7: true] set to true for user 3 become [user 7: true, user 3: true].
            // A new list is assigned rather than edited in place.
            answer.synchFlags = answer.synchFlags.filter { it.userId != userId } +
                    Synchronised(userId = userId, synchronised = value)
        }

    // Answers are never temporary.
    override var temporary: Boolean = false
}
