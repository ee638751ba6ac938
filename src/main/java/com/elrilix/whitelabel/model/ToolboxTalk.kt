/*
 * Holds one toolbox talk that Gson maps to and from JSON, with SerializedName binding snake_case
 * keys such as "start_date" to the Kotlin properties. It links the talk to a project, a topic and
 * optionally a user by their external ids, and supplies the id, sync, deletion and update-time
 * members of the four model interfaces it implements.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * Creation and start dates, client object key, project and topic have no default; the flags start
 * false, the JsonIgnore lists start empty, and the nullable metadata ("fieldmeta") starts as an
 * empty mutable map.
 */
data class ToolboxTalk(
    override var _id : Long?,
    override var id : Long?,
    override var dirtyAt : Long?,
    @SerializedName("deleted")
    override val isDeleted : Boolean = false,
    @SerializedName("date_created")
    val createdAt : ISO8601Date,
    @SerializedName("date_updated")
    override var updatedAt: ISO8601Date?,

    @SerializedName("start_date")
    val startDate : ISO8601Date,
    @SerializedName("end_date")
    val endDate : ISO8601Date?,
    @SerializedName("client_object_key")
    val clientObjectKey : String,
    @SerializedName("project")
    val externalProjectId : Long,
    @SerializedName("topic")
    val externalTopicId : Long,
    @SerializedName("user")
    val externalUserId : Long?,
    override var synchronised : Boolean = false,
    var lat : Double?,
    @SerializedName("lon")
    var lng : Double?,
    @SerializedName("location_radius")
    var locationRadius : Double?,
    @SerializedName("location_age")
    var locationAge : Double?,
    @JsonIgnore override var temporary : Boolean = false,
    @JsonIgnore
    val notes : List<ToolboxNote> = emptyList(),
    @JsonIgnore
    val signatures : List<Signature> = emptyList(),
    @JsonIgnore
    val photos: List<Image> = emptyList(),
    @SerializedName("fieldmeta") var metadata : Map<String, MetaInfo>? = mutableMapOf()
) : ExternalDbModel, SynchronizedDbModel, DeleteableModel, UpdatedAtModel
