package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

/**
 * Request body for one field of a report. The attached items go by server id, so they must be
 * uploaded first. TypeAdapters writes it with nulls kept, so a cleared value is sent as null.
 */
data class POSTReportField(
        @SerializedName("report") val externalReportId: Long,
        @SerializedName("field") val externalFieldId: Long?,
        val text: String?,
        val date: String?,
        val time: String?,
        val photos: List<Long>,
        val files: List<Long>,
        val signatures: List<Long>,
        val sketches: List<Long>,
        @SerializedName("copy_sequence_number") val setId: Long?,
        @SerializedName("map_snapshot") val mapImage: Long?,
        @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>?,
        @SerializedName("chosen_answer") val chosenAnswer: Long?
)
