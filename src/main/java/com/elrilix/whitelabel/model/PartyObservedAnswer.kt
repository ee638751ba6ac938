/*
 * Describes an answer text tied to a party-observed record and carried between JSON and local
 * storage. The party-observed record is embedded as a whole object. The answer reference arrives
 * as a raw id in externalAnswerId, which is kept apart from answerId.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * If omitted, client defaults to -1L and metadata to an empty map.
 */
data class PartyObservedAnswer(
    @DbId override var _id: Long?,
    @ExternalId override var id: Long?,
    override var dirtyAt: @NoDB Long?,
    var isVisible: Boolean?,
    override var externalContact: ExternalContact?,
    override val author: Author?,
    var client: Long? = -1L,
    override var answerId: Long?,
    @SerializedName("answer") var externalAnswerId: Long?,
    @SerializedName("party_observed") var partyObserved: PartyObserved?,
    @SerializedName("deleted")
    override var isDeleted: Boolean,
    @SerializedName("date_updated")
    override val updatedAt: ISO8601Date?,
    @SerializedName("date_created")
    override val createdAt: ISO8601Date?,
    override var text: String,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : TextModel {
    override fun compareTo(model: TextModel): Int {

        // Delegates to the TextModel default comparison, adding no ordering of its own.
        return super.compareTo(model)
    }
}
