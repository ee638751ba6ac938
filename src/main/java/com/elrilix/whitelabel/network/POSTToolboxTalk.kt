/*
 * Describes the JSON shape of a toolbox talk as Gson writes it, with annotated fields mapped to
 * snake_case keys such as start_date, project, topic and fieldmeta. The secondary constructor
 * builds it from a ToolboxTalk. The photo, note and signature id lists, the client id and the
 * field metadata are passed in separately, and every other value is copied from the talk.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.ISO8601Date
import com.elrilix.whitelabel.model.MetaInfo
import com.elrilix.whitelabel.model.ToolboxTalk
import com.google.gson.annotations.SerializedName

/**
 * Several keys differ from the property names: lng is written as lon, clientID as client, and the
 * external ids as project, topic and user. Fields such as end_date, user and the location values
 * are nullable.
 */
data class POSTToolboxTalk(
        val application: Long,
        val id: Long?,
        @SerializedName("start_date")
        val startDate: ISO8601Date,
        @SerializedName("end_date")
        val endDate: ISO8601Date?,
        @SerializedName("client_object_key")
        val clientObjectKey: String,
        @SerializedName("project")
        val externalProjectId: Long,
        @SerializedName("topic")
        val externalTopicId: Long,
        @SerializedName("user")
        val externalUserId: Long?,
        @SerializedName("client")
        val clientID: Long,
        val lat : Double?,
        @SerializedName("lon")
        val lng: Double?,
        @SerializedName("location_radius")
        val locationRadius: Double?,
        @SerializedName("location_age")
        val locationAge: Double?,
        val photos: List<Long>,
        val notes: List<Long>,
        val signatures: List<Long>,
        @SerializedName("is_active")
        val isActive: Boolean,
        @SerializedName("deleted")
        val isDeleted: Boolean,
        @SerializedName("date_created")
        val dateCreated: ISO8601Date?,
        @SerializedName("fieldmeta")
        var metadata : Map<String, MetaInfo>? = mutableMapOf()
) {
    /**
     * isActive is the negation of talk.isDeleted, so a talk with isDeleted true yields is_active
     * false and deleted true. id and dateCreated come from talk.id and talk.createdAt, and the
     * images argument becomes photos.
     */
    constructor(
            application: Long,
            talk: ToolboxTalk,
            images: List<Long>,
            notes: List<Long>,
            signatures: List<Long>,
            clientID: Long,
            metadata: Map<String, MetaInfo>
    ) : this(
            application = application,
            id = talk.id,
            startDate = talk.startDate,
            endDate = talk.endDate,
            clientObjectKey = talk.clientObjectKey,
            externalProjectId = talk.externalProjectId,
            externalTopicId = talk.externalTopicId,
            externalUserId = talk.externalUserId,
            clientID = clientID,
            lat = talk.lat,
            lng = talk.lng,
            locationRadius = talk.locationRadius,
            locationAge = talk.locationAge,
            photos = images,
            notes = notes,
            signatures = signatures,
            isActive = !talk.isDeleted,
            isDeleted = talk.isDeleted,
            dateCreated = talk.createdAt,
            metadata = metadata
    )
}
