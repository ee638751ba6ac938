package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * Assignment of an answer (issue) to an internal user. localAnswerId is the local answer row,
 * answerId the server answer. Unassigning flags the link deleted.
 */
data class InAssignee2Answer(
    @JsonIgnore var localAnswerId: Long?,
    @SerializedName("answer") var answerId: Long?,
    val user: Long,
    @SerializedName("date_created") val createdAt: ISO8601Date,
    override var _id: Long? = null,
    override var id: Long? = null,
    override var dirtyAt: Long? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false
) : DirtyStateDbModel, DeleteableModel
