package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A form template: its fields in order. Reports are filled-in copies of a form.
 */
data class Form(
    override var _id: Long?,
    override var id: Long?,
    val name: String,
    val fields: List<FormField>,
    @SerializedName("deleted") override val isDeleted: Boolean = false,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?
) : ExternalDbModel, DeleteableModel, UpdatedAtModel
