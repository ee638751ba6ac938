/*
 * Category record with local and server ids, an active flag and an update time, usable as a
 * section header.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.SectionContract
import com.google.gson.annotations.SerializedName

data class Category(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName(value = "is_active") override val isActive: Boolean,
    @SerializedName(value = "date_updated") override var updatedAt: ISO8601Date?,
    val name: String
) : ExternalDbModel,
    ActiveModel,
    UpdatedAtModel,
    SectionContract {
    /**
     * With no server id this returns -1, so every id-less category shares header id -1.
     */
    override fun headerId(): Long = id ?: -1L
}
