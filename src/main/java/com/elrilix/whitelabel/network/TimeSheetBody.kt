package com.elrilix.whitelabel.network

import com.google.gson.annotations.SerializedName

/**
 * A time sheet as sent to the server; the server returns the stored sheet in the same shape. It is
 * written with nulls kept, so a cleared supervisor or signature is sent as null.
 */
data class TimeSheetBody(
        @SerializedName("id") val id: Long?,
        @SerializedName("payroll_start") val payrollStart: String?,
        @SerializedName("payroll_end") val payrollEnd: String?,
        @SerializedName("stage") val stage: String?,
        @SerializedName("supervisor") val supervisorId: Long?,
        @SerializedName("user") val userId: Long?,
        @SerializedName("client") val clientId: Long,
        @SerializedName("application") val application: Long,
        @SerializedName("signature") val signature: Long?
)
