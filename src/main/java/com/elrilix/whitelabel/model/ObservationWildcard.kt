/*
 * Holds one text record tied to an external observation. Gson's SerializedName maps the server
 * keys user, observation, deleted, date_updated, date_created and fieldmeta onto the matching
 * properties.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * isVisible and answerId carry JsonIgnore and no SerializedName. metadata is an empty mutable map
 * when no argument is passed, but its type still allows null.
 */
data class ObservationWildcard(
    override var _id: Long?,
    override var id: Long?,

    override var dirtyAt: Long?,

    @JsonIgnore
    var isVisible: Boolean?,

    @SerializedName("external_contact")
    override var externalContact: ExternalContact?,

    @SerializedName("user")
    override val author: Author?,

    @JsonIgnore
    override var answerId: Long?,

    @SerializedName("observation")
    var externalObservationId: Long?,
    @SerializedName("deleted")
    override var isDeleted: Boolean,

    @SerializedName("date_updated")
    override val updatedAt: ISO8601Date?,

    @SerializedName("date_created")
    override val createdAt: ISO8601Date?,

    override var text: String,
    @SerializedName("fieldmeta")
    var metadata: MutableMap<String, MetaInfo>? = mutableMapOf()
) : TextModel
