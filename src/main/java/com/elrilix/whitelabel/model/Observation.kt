/*
 * Holds one observation record for exchange through Gson and local storage, with the sync
 * bookkeeping fields that SynchronizedDbModel and UpdatedAtModel require. It carries location,
 * answers, notes, wildcards, signatures and per-field metadata. The record also derives a display
 * date and overrides equality.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * Gson reads and writes the JSON keys named in SerializedName, so lng travels as "lon" and
 * performedDate as "date_performed". The note, wildcard and signature lists default to empty.
 */
data class Observation(
        override var _id: Long?,
        override var id: Long?,
        override var dirtyAt: Long?,
        @field:SerializedName("user") var user: Author?,
        @field:SerializedName("date_created") val createdAt: ISO8601Date,
        @field:SerializedName("date_updated") override var updatedAt: ISO8601Date?,
        @field:SerializedName("project") val project: MinimalProject,
        @field:SerializedName("client_object_key") var clientObjectKey: String,
        override var synchronised: Boolean = false,
        var lat: Double?,
        @field:SerializedName("lon") var lng: Double?,
        @field:SerializedName("location_radius") var locationRadius: Double?,
        @field:SerializedName("location_age") var locationAge: Double?,
        var questions: List<QuestionToCategories>?,
        @JsonIgnore override var temporary: Boolean = false,
        @SerializedName("deleted") val deleted: Boolean? = false,
        @JsonIgnore val observation_notes: List<ObservationNote>? = listOf(),
        @JsonIgnore val observation_wildcards: List<ObservationWildcard>? = listOf(),
        @JsonIgnore val signatures: List<Signature> = emptyList(),
        @field:SerializedName("fieldmeta") var metadata: MutableMap<String, MetaInfo>? = mutableMapOf(),
        @field:SerializedName("title") var title: String?,
        @field:SerializedName("date_performed") var performedDate: ISO8601Date?,
        @field:SerializedName("categories") var categories: List<Long>?
) : SynchronizedDbModel, UpdatedAtModel {
    // If performedDate is null, createdAt is used instead. The !! throws a NullPointerException if
    // the formatter returns null.
    val performedDateText: String
        get() = DateOnlyDate.format((performedDate ?: createdAt).time)!!

    // Identity-based equality instead of the generated data class comparison
    override fun equals(other: Any?): Boolean = super.equals(other)

    // Kept paired with equals so that hash-based sets and maps stay consistent. Two copies with
    // identical fields are therefore separate keys.
    override fun hashCode(): Int = super.hashCode()
}
