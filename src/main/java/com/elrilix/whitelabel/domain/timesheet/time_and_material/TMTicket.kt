package com.elrilix.whitelabel.domain.timesheet.time_and_material

import com.google.gson.annotations.SerializedName

/**
 * A time and material ticket. It is sent without id and number; the server's copy carries both.
 */
data class TMTicket(
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("number")
    val number: String? = null,
    @SerializedName("project")
    val projectId: Long?,
    @SerializedName("completion_date")
    val completionDate: String?,
    @SerializedName("client_po_number")
    val clientPoNumber: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("is_work_complete")
    val isWorkComplete: Boolean?,
    @SerializedName("total")
    val total: Float,
    @SerializedName("markup_percentage")
    val markupPercentage: Float,
    @SerializedName("quote_date")
    val quoteDate: String?,
    @SerializedName("user")
    val userId: Long?,
    @SerializedName("signature_image")
    val signatureImageId: Long,
    @SerializedName("signed_name")
    val signedName: String?)
