package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * A filled-in form on a project. A new report stays temporary (unsent) until the user enters
 * something; visible marks a report that still lacks required fields, requiredAlert and isNew
 * drive the alert mail the server sends once the report is finished.
 */
data class Report(
    override var _id: Long? = null,
    override var id: Long? = null,
    override var dirtyAt: Long? = null,
    @SerializedName("date_created") val createdAt: ISO8601Date,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date? = null,
    @SerializedName("form") val externalFormId: Long,
    @SerializedName("project") val externalProjectId: Long,
    @SerializedName("user") val userId: Long,
    @SerializedName("client_object_key") val clientObjectKey: String,
    @JsonIgnore override var temporary: Boolean = false,
    @SerializedName("is_visible") var visible: Boolean = true,
    override var synchronised: Boolean = false,
    var lat: Double? = null,
    @SerializedName("lon") var lng: Double? = null,
    @SerializedName("location_radius") var locationRadius: Double? = null,
    @SerializedName("location_age") var locationAge: Double? = null,
    @SerializedName("deleted") var deleted: Boolean? = false,
    @JsonIgnore var requiredAlert: Boolean = false,
    @JsonIgnore var isNew: Boolean = true,
    @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = mutableMapOf()
) : SynchronizedDbModel, UpdatedAtModel
