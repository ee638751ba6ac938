/*
 * Describes a signature record that Gson serializes under the printed_name, company_name, deleted
 * and fieldmeta keys, while the owner and external image fields are marked JsonIgnore. As a
 * DirtyStateDbModel it carries the local _id, the server id and dirtyAt, and shouldDelete combines
 * the server id with the deleted flag.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class Signature(
        override var _id: Long?,
        override var id: Long?,
        override var dirtyAt: Long?,

        @SerializedName("printed_name") val name: String?,
        @SerializedName("company_name") val companyName: String?,
        @com.elrilix.whitelabel.util.JsonIgnore var ownerId: Long?,
        @com.elrilix.whitelabel.util.JsonIgnore var ownerType: com.elrilix.whitelabel.model.SignatureOwnerType,
        @com.elrilix.whitelabel.util.JsonIgnore var externalImageId: Long?,
        @SerializedName("deleted") var isDeleted: Boolean? = false,
    var image: com.elrilix.whitelabel.model.Image? = null,
        @SerializedName("fieldmeta") var metadata: Map<String, com.elrilix.whitelabel.model.MetaInfo>? = LinkedHashMap())
    : com.elrilix.whitelabel.model.DirtyStateDbModel {

    // Treats a missing deleted flag as not deleted
    fun isDeleted(): Boolean {
        return isDeleted != null && isDeleted!!
    }

    // A deleted signature that the server already has is deleted there on the next sync
    val shouldDelete: Boolean
        get() = isDeleted() && id != null

    /**
     * Replaces the data-class field-by-field comparison with the inherited equals; hashCode below
     * is overridden the same way so the two stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
