/*
 * Gson maps each server string to a constant through @SerializedName. A string not listed here
 * deserializes to null, so callers must handle a missing type.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * The kinds of form field the server sends; each has its own row layout.
 */
enum class FormFieldType {
    /**
     * The JSON value comes from the annotation, so the Kotlin names can change without affecting
     * parsing, but the strings must match what the server sends exactly.
     */
    @SerializedName("address") ADDRESS,
    @SerializedName("currency") CURRENCY,
    @SerializedName("date") DATE,
    @SerializedName("dimension") DIMENSION,
    @SerializedName("divider") DIVIDER,
    @SerializedName("file_attachments") FILE_ATTACHMENTS,
    @SerializedName("header") HEADER,
    @SerializedName("image_reference") IMAGE_REFERENCE,
    @SerializedName("mass") MASS,
    @SerializedName("multiple_options") MULTIPLE_OPTIONS,
    @SerializedName("nested_options") NESTED_OPTIONS,
    @SerializedName("number") NUMBER,
    @SerializedName("options") OPTIONS,
    @SerializedName("paragraph") PARAGRAPH,
    @SerializedName("photos") PHOTOS,
    @SerializedName("question_group") QUESTION_GROUP,
    @SerializedName("radio_button") RADIO_BUTTON,
    @SerializedName("report_title") REPORT_TITLE,
    @SerializedName("signatures") SIGNATURES,
    @SerializedName("sketches") SKETCHES,
    @SerializedName("temperature") TEMPERATURE,
    @SerializedName("text") TEXT,
    @SerializedName("time") TIME
}
