/*
 * Copies a link between an answer and an external contact into the JSON shape the server reads,
 * renaming answerId, userId, createdAt and isDeleted to its snake_case keys. Create, update and
 * delete all use this one body, and isDeleted true asks the server to remove the link.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.ExAssignee2Answer
import com.elrilix.whitelabel.model.ISO8601Date
import com.google.gson.annotations.SerializedName

/**
 * Request body that links an external contact to an answer, or updates or deletes that link. Both
 * ids are server ids, so the answer and the contact must be uploaded first.
 */
data class POSTExternalAssignee2Answer(
        val id: Long?,
        @SerializedName("answer") val answerId: Long?,
        @SerializedName("external_assignee") val userId: Long?,
        @SerializedName("date_created") val createdAt: ISO8601Date?,
        @SerializedName("deleted") val isDeleted: Boolean
) {
    /**
     * Copies field by field from the stored model with no checks, so nullable ids pass through as
     * they are and the server ids must already be set on it.
     */
    constructor(exAssignee: ExAssignee2Answer) : this(
            id = exAssignee.id,
            answerId = exAssignee.answerId,
            userId = exAssignee.userId,
            createdAt = exAssignee.createdAt,
            isDeleted = exAssignee.isDeleted
    )
}
