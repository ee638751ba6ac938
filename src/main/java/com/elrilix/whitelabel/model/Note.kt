/*
 * Describes a note as a TextModel, mapping JSON keys through Gson names; answerId is tagged
 * JsonIgnore, while the answer key fills externalAnswerId.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * Every field except metadata must be passed to the constructor; metadata defaults to an empty
 * LinkedHashMap, which keeps keys in insertion order.
 */
data class Note(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,

    @SerializedName("is_visible") var isVisible: Boolean?,
    @SerializedName("external_contact") override var externalContact: ExternalContact?,

    @SerializedName("user") override val author: Author?,

    @JsonIgnore
    override var answerId: Long?,
    @SerializedName("answer") var externalAnswerId: Long?,

    @SerializedName("deleted") override var isDeleted: Boolean,
    @SerializedName("date_updated") override val updatedAt: ISO8601Date?,
    @SerializedName("date_created") override val createdAt: ISO8601Date?,
    override var text: String,
    @SerializedName("fieldmeta")
    var metadata: Map<String, MetaInfo>? = LinkedHashMap()
) : TextModel
