/*
 * Holds an assignee's name, email and company as mapped from JSON, with the creation date kept as
 * a string and parsed on demand into an ISO8601Date; text builds the display label and marks
 * external assignees.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

data class GeneralAssigned(
        @SerializedName("first_name")
        var firstName: String?,
        @SerializedName("last_name")
        var lastName: String?,
        @SerializedName("email")
        var email: String?,
        @SerializedName("company_name")
        var company: String?,
        @SerializedName("date_created")
        val date: String,
        @JsonIgnore
        val inAssignee: InAssignee2Answer? = null,
        @JsonIgnore
        val exAssignee: ExAssignee2Answer? = null
) {
    val updatedAt: ISO8601Date get() {
        // Parses on every access with the per-thread ISO format, so an unparseable date string
        // throws ParseException here.
        val date = ISO8601Date.dateFormat.parse(date)
        return ISO8601Date(date)
    }

    val text get()
    = if(exAssignee != null){
        if(isEmpty()) "(Ext) $email"
        else "(Ext) $firstName $lastName, $company"
    } else "$firstName $lastName, $company"

    private fun isEmpty(): Boolean {
        return firstName.isNullOrEmpty() && lastName.isNullOrEmpty() && company.isNullOrEmpty()
    }
}
