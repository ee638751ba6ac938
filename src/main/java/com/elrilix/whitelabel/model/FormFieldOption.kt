package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * One answer option of an options field; a nested-options field shows nestedFields under the chosen
 * option.
 */
data class FormFieldOption(
    val id: Long,
    val name: String?,
    val order: Int = 0,
    @SerializedName("nested_fields") val nestedFields: List<FormField>? = null,
    @SerializedName("deleted") val isDeleted: Boolean = false
) {
    /** The spinner shows an option by its name, and a chosen value is matched to an option by it. */
    override fun toString() = name.orEmpty()
}
