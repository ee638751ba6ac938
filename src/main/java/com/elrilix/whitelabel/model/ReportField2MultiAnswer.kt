package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * One ticked option of a multiple-options report field. Unticking flags the link deleted so the
 * server drops it on the next sync.
 */
data class ReportField2MultiAnswer(
    @SerializedName("field_option") var multiAnswerId: Long,
    @JsonIgnore var localReportFieldId: Long?,
    @SerializedName("report_field") var reportFieldId: Long?,
    override var _id: Long? = null,
    override var id: Long? = null,
    override var dirtyAt: Long? = null,
    @SerializedName("deleted") override var isDeleted: Boolean = false
) : DirtyStateDbModel, DeleteableModel
