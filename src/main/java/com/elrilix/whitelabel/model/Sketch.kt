/*
 * Holds one report-field drawing with its owner, server image id and per-field edit metadata, and
 * reads its nullable deleted flag as a plain boolean. shouldDelete joins that flag with the server
 * id, so a deleted sketch that never reached the server (id null) is not marked for a server
 * delete.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * A drawing on a report field; the picture itself is an Image owned by the sketch. Same shape as
 * Signature, without the company name. A null deleted flag from JSON is read as not deleted.
 */
data class Sketch(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @SerializedName("printed_name") val name: String?,
    @JsonIgnore var ownerId: Long?,
    @JsonIgnore var ownerType: SketchOwnerType,
    @JsonIgnore var externalImageId: Long?,
    @SerializedName("deleted") var isDeleted: Boolean? = false,
    var image: Image? = null,
    @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = LinkedHashMap()
) : DirtyStateDbModel {

    // Treats a missing deleted flag as not deleted
    fun isDeleted(): Boolean = isDeleted == true

    // A deleted sketch that the server already has is deleted there on the next sync
    val shouldDelete: Boolean
        get() = isDeleted() && id != null

    // Identity equality, as for Signature: two sketches with equal fields stay distinct
    override fun equals(other: Any?): Boolean = super.equals(other)

    /**
     * hashCode follows the identity equals, so a sketch stays findable in a hash set even after
     * its mutable fields change.
     */
    override fun hashCode(): Int = super.hashCode()
}
