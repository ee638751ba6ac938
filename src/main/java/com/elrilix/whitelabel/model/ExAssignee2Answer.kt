package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * Assignment of an answer (issue) to an outside contact. The server sends the contact itself under
 * "external_assignee"; userId and localUserId are its server id and local row. Unassigning flags
 * the link deleted.
 */
data class ExAssignee2Answer(
    @JsonIgnore var localAnswerId: Long?,
    @SerializedName("answer") var answerId: Long?,
    @JsonIgnore var localUserId: Long?,
    @JsonIgnore var userId: Long?,
    @SerializedName("date_created") val createdAt: ISO8601Date,
    override var _id: Long? = null,
    override var id: Long? = null,
    override var dirtyAt: Long? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    @SerializedName("external_assignee") var externalContact: ExternalUser? = null
) : DirtyStateDbModel, DeleteableModel
