/*
 * Holds one corrective action as a Kotlin data class implementing TextModel. Gson's SerializedName
 * maps JSON keys such as "user", "deleted" and "fieldmeta" onto the property names the app reads.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "answer" fills externalAnswerId, which is kept apart from answerId. If a Kotlin
 * caller leaves metadata out, it defaults to an empty map.
 */
data class CorrectiveAction(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,

    @SerializedName("is_visible")
    var isVisible: Boolean?,

    @SerializedName("external_contact")
    override var externalContact: ExternalContact?,

    @SerializedName("user")
    override val author: Author?,

    @JsonIgnore
    override var answerId: Long?,

    @SerializedName("answer")
    var externalAnswerId: Long?,

    @SerializedName("deleted")
    override var isDeleted: Boolean,

    @SerializedName("date_updated")
    override val updatedAt: ISO8601Date?,

    @SerializedName("date_created")
    override val createdAt: ISO8601Date?,

    override var text: String,

    @SerializedName("fieldmeta")
    var metadata: Map<String, MetaInfo>? = mutableMapOf()

) : TextModel
