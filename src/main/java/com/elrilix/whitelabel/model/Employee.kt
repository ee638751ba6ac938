package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * An employee record of the client; employees are offered as contacts to assign to.
 */
data class Employee(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    val email: String,
    @SerializedName("is_active") override val isActive: Boolean = true,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?
) : ExternalDbModel, ActiveModel, UpdatedAtModel
