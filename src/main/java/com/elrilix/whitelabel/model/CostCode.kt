package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A cost code of a project that time is booked on.
 */
data class CostCode(
    val id: Long?,
    val name: String?,
    @SerializedName("code") val costcodeCode: String?,
    val project: CostCodeProject?
) {
    // Shown in the cost code picker: code and name
    override fun toString(): String = listOfNotNull(costcodeCode, name).filter { it.isNotBlank() }.joinToString(" - ")
}
