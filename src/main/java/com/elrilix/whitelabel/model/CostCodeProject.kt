package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The project a cost code belongs to.
 */
data class CostCodeProject(
    val name: String,
    val id: Long?,
    @SerializedName("is_active") val isActive: Boolean,
    val number: String?
) {
    // Shown in the project picker: number and name
    override fun toString(): String = listOfNotNull(number, name).filter { it.isNotBlank() }.joinToString(" - ")
}
