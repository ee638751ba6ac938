/*
 * Turns a field name and an optional date into a multipart text part, or into null when there is
 * nothing to send.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.ISO8601Date
import okhttp3.MultipartBody

/**
 * Builds a form field holding a date formatted without a timezone.
 */
internal object DateWithoutTimezoneFormPart : (String, ISO8601Date?) -> MultipartBody.Part? {
    /**
     * p1 is the part name and p2 the date; only the date's time value goes to the formatter.
     */
    override fun invoke(p1: String, p2: ISO8601Date?): MultipartBody.Part? {
        // A null date is passed through as a null time. Whatever format gives back decides whether
        // a field is made.
        val field = ISO8601Date.formatWithoutTimezone(p2?.time)

        // A null result yields no part, so the field is left out of the upload.
        return field?.let { MultipartBody.Part.createFormData(p1, it) }
    }
}
