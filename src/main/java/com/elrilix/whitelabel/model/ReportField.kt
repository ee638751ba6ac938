package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * The answer to one form field in one set (copy of its group) of a report. reportId is the local
 * report row, externalReportId the server report. The attached photos, files, signatures and
 * sketches arrive nested from the server and are stored in their own tables.
 */
data class ReportField(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    @JsonIgnore var reportId: Long?,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("report") var externalReportId: Long?,
    @SerializedName("field") val externalFieldId: Long,
    @SerializedName("copy_sequence_number") val setId: Long,
    val text: String?,
    val date: String?,
    val time: String?,
    @JsonIgnore val options: List<FormFieldOption>?,
    @SerializedName("chosen_answer") val chosenAnswer: Long? = null,
    @SerializedName("multi_answers") var multiAnswers: List<ReportField2MultiAnswer>? = null,
    @SerializedName("map_snapshot") var mapSnapshot: Image? = null,
    var photos: List<Image> = emptyList(),
    var files: List<FileAttachment> = emptyList(),
    var signatures: List<Signature> = emptyList(),
    var sketches: List<Sketch> = emptyList(),
    @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = mutableMapOf()
) : DirtyStateDbModel, UpdatedAtModel
