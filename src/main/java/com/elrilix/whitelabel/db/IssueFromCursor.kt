package com.elrilix.whitelabel.db

import android.database.Cursor
import com.elrilix.whitelabel.extensions.long_
import com.elrilix.whitelabel.extensions.longOrNull
import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.Issue

/**
 * Create a model based upon the values in [cursor].  If passed, the [id] value is used as the
 * model's id.
 */
internal object IssueFromCursor : (IssueTable.Companion, Cursor, Long?) -> Issue {
    /**
     * CREATED_AT is required, and a missing value fails the read. RESOLVED_AT being null marks an
     * issue that is still unresolved.
     */
    override fun invoke(table: IssueTable.Companion, cursor: Cursor, id: Long?) = cursor.run {
        Issue(
            id,
            externalId(),
            updatedAt(),
            long_(table.ANSWER_ID),
            ISO8601Date(long_(table.CREATED_AT)),
            longOrNull(table.RESOLVED_AT)?.let { ISO8601Date(it) },
        )
    }
}
