/*
 * Models a text note attached to an observation and decides, for a given user, whether it may be
 * edited or deleted. The delete rule builds on the edit rule.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * The "observation" key holds the server id of the parent observation.
 */
data class ObservationNote(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @JsonIgnore var isVisible: Boolean?,
    @SerializedName("external_contact") override var externalContact: ExternalContact?,
    @SerializedName("user") override val author: Author?,
    @JsonIgnore override var answerId: Long?,
    @SerializedName("observation") var externalObservationId: Long?,
    @SerializedName("deleted") override var isDeleted: Boolean,
    @SerializedName("date_updated") override val updatedAt: ISO8601Date?,
    @SerializedName("date_created") override val createdAt: ISO8601Date?,
    override var text: String,
    @SerializedName("fieldmeta")
    var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : TextModel {
    /**
     * Only the author may edit. A null author or a null author id never equals userId, so the
     * result is false.
     */
    fun isGeneralNoteEditable(userId: Long) =
        author?.id == userId
    /**
     * The ownerId user may also delete. For example, userId 5, author id 7 and ownerId 5 gives
     * true, and a null ownerId leaves authorship as the only test.
     */
    fun isGeneralNoteDeletable(userId: Long, ownerId: Long?) =
        isGeneralNoteEditable(userId) || ownerId == userId
}
