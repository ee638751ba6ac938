/*
 * Describes a party-observed record that Gson maps to and from JSON by its serialized names and
 * that is stored locally through its marker annotations. It plugs into the shared interfaces for
 * deletion, activity, update time and dirty tracking, and gives the records a natural sort order.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * When the metadata argument is omitted, it defaults to an empty mutable map.
 */
data class PartyObserved(
    @DbId override var _id: Long?,
    @ExternalId override var id: Long?,
    var name: String,
    var user: Long?,
    @SerializedName("deleted")
    override var isDeleted: Boolean,
    @SerializedName("is_active")
    override var isActive: Boolean,
    @SerializedName("date_created")
    val createdAt: @ReadOnly ISO8601Date?,
    @SerializedName("date_updated")
    override var updatedAt: ISO8601Date?,
    override var dirtyAt: @NoDB Long?,
    @SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : ExternalDbModel, DeleteableModel, UpdatedAtModel, ActiveModel, Comparable<PartyObserved>, DirtyStateDbModel {

    /**
     * Orders by name, then non-deleted before deleted; equal name and state compare equal.
     */
    override fun compareTo(other: PartyObserved): Int {
        // String comparison is case-sensitive by code point, so "Zeta" sorts before "alpha".
        val comparison1 = name.compareTo(other.name)
        if (comparison1 != 0) return comparison1

        // Boolean order puts false before true, so a live "A" record returns a negative result
        // against a deleted "A".
        val comparison2 = isDeleted.compareTo(other.isDeleted)
        if (comparison2 != 0) return comparison2

        // Ids and timestamps are not consulted, so distinct records with the same name and
        // deletion state compare as 0.
        return 0
    }

}
