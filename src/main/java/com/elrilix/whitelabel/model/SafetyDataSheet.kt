package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * A safety data sheet of a product: its PDF and the hazard summary shown with it. An empty
 * projectIds list means it applies to all projects.
 */
data class SafetyDataSheet(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("projects") val projectIds: List<Long>?,
    val pdf: File?,
    @SerializedName("toxic_chemical") val toxicChemical: Boolean?,
    val hazards: List<String>?,
    @SerializedName("whmis_physical_hazards") val whmisPhysicalHazards: List<String>?,
    @SerializedName("whmis_health_hazards") val whmisHealthHazards: List<String>?,
    val health: Int?,
    val flammability: Int?,
    @SerializedName("physical_hazards") val physicalHazards: Int?,
    val ppe: String?,
    val name: String,
    val manufacturer: String?,
    @SerializedName("issue_date") val issueDate: String?,
    @SerializedName("review_date") val reviewDate: String?,
    @SerializedName("client_object_key") val clientObjectKey: String?,
    @SerializedName("archive_notes") val archiveNotes: String?,
    val application: Long?,
    val client: Long?,
    @SerializedName("previous_version") val previousVersion: Long?
) : ExternalDbModel, UpdatedAtModel
