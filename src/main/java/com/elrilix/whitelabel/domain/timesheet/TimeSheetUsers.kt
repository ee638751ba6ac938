package com.elrilix.whitelabel.domain.timesheet

import com.google.gson.annotations.SerializedName

/**
 * Ids of the users who may appear on a time sheet for a period, as the server groups them.
 */
data class TimeSheetUsers(
    @SerializedName("ids")
    val ids: List<Long>?,
    @SerializedName("admins")
    val admins: List<Long>?,
    @SerializedName("supervisors")
    val supervisors: List<Long>?,
    @SerializedName("employees")
    val employees: List<Long>?)
