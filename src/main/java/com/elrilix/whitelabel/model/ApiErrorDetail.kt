package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * Error body of a rejected request; non_field_errors carries the messages that belong to no one
 * field, such as a wrong password.
 */
data class ApiErrorDetail(
    @SerializedName("non_field_errors") val nonFieldErrors: List<String>?
)
