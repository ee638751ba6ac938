package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.Image
import com.elrilix.whitelabel.model.Lesson
import com.elrilix.whitelabel.model.LessonCategory
import com.elrilix.whitelabel.model.LessonType
import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

/**
 * Request body for sending a lesson learned; its photos go by server id, so they must be uploaded
 * first.
 */
data class POSTLesson(
        val application: Long,
        val id: Long?,
        val type: LessonType?,
        val category: LessonCategory?,
        val priority: Int?,
        val description: String?,
        @SerializedName("client_object_key")
        val clientObjectKey: String?,
        val lat: Double?,
        @SerializedName("lon")
        val lng: Double?,
        @SerializedName("location_radius")
        val locationRadius: Double?,
        @SerializedName("location_age")
        val locationAge: Double?,
        val photos: List<Long>,
        @SerializedName("is_active")
        val isActive: Boolean,
        @SerializedName("deleted")
        val isDeleted: Boolean,
        val synchronised: Boolean,
        @SerializedName("fieldmeta")
        var metadata: Map<String, MetaInfo>? = mutableMapOf()
) {
    /**
     * Builds the body from a stored lesson; images without a server id are left out.
     */
    constructor(
            application: Long,
            lesson: Lesson,
            images: List<Image>,
            metadata: Map<String, MetaInfo>
    ) : this(
            application = application,
            id = lesson.id,
            type = lesson.type,
            category = lesson.category,
            priority = lesson.priority,
            description = lesson.description,
            clientObjectKey = lesson.clientObjectKey,
            lat = lesson.lat,
            lng = lesson.lng,
            locationRadius = lesson.locationRadius,
            locationAge = lesson.locationAge,
            photos = images.filter { it.id != null }.map { it.id!! },
            isActive = lesson.active,
            isDeleted = lesson.isDeleted,
            synchronised = lesson.synchronised,
            metadata = metadata
    )
}
