package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * A lesson learned, recorded by the user with its type, category and priority (1-10). A new lesson
 * stays temporary until saved; deletion is a flag synced to the server. The server sends the
 * lesson's photos nested in images; they are stored as Image rows owned by the lesson.
 */
data class Lesson(
    override var _id: Long?,
    override var id: Long?,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    override var dirtyAt: Long?,
    @JsonIgnore override var temporary: Boolean = false,
    override var synchronised: Boolean = false,
    val type: LessonType,
    val category: LessonCategory,
    val priority: Int,
    val description: String,
    @SerializedName("deleted") override var isDeleted: Boolean = false,
    val locked: Boolean = false,
    var lat: Double? = null,
    @SerializedName("lon") var lng: Double? = null,
    @SerializedName("location_radius") var locationRadius: Double? = null,
    @SerializedName("location_age") var locationAge: Double? = null,
    @SerializedName("client_object_key") val clientObjectKey: String,
    // A lesson made here has no title; empty, it still passes the list's title search with no text.
    val title: String? = "",
    @SerializedName("date_created") val createdAt: ISO8601Date? = null,
    @SerializedName("is_active") var active: Boolean = true,
    val images: List<Image> = emptyList(),
    @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = mutableMapOf()
) : SynchronizedDbModel, UpdatedAtModel, DeleteableModel
