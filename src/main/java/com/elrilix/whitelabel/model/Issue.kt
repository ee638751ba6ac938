package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * An issue raised by an answer that needs follow-up; resolvedAt is set once the answer is
 * resolved.
 */
data class Issue(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("answer") val externalAnswerId: Long,
    @SerializedName("date_created") val createdAt: ISO8601Date,
    @SerializedName("date_resolved") var resolvedAt: ISO8601Date?
) : ExternalDbModel, UpdatedAtModel
