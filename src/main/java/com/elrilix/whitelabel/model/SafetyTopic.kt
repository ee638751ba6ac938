/*
 * Gson-mapped safety topic holding a title, a description, media lists, a start date and an
 * optional end date, client and project data, and flags for activity, deletion, immediacy and
 * whether it was viewed. Its overriding fields satisfy the ExternalDbModel, ActiveModel and
 * UpdatedAtModel contracts.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

data class SafetyTopic(
    //Internal database id
    override var _id: Long?,
    //External id
    override var id: Long?,

    @SerializedName("is_active")
    override val isActive: Boolean,

    val title: String,
    val description: String,

    val images: List<NewsImage>?,
    val videos: List<NewsVideo>?,

    @SerializedName("start_date")
    val startDate: DateNews,

    @SerializedName("end_date")
    val endDate: DateNews?,

    var viewed: Boolean = false,

    @SerializedName("ignore_immediate")
    val immediate: Boolean? = false,

    @SerializedName("client")
    val client: CustomClientModel?,

    @SerializedName("client_object_key")
    val clientObjectKey: String,

    @SerializedName("date_updated")
    override var updatedAt: ISO8601Date?,

    @SerializedName("deleted")
    val isDeleted: Boolean?,

    @SerializedName("projects")
    val projects: List<MinimalProject>?,

    @SerializedName("timezone")
    val timezone: String? = null
) : ExternalDbModel, ActiveModel, UpdatedAtModel {
    /**
     * Passes the topic's timezone, which may be null, to the start date, and to the end date only
     * when an end date is present.
     */
    fun applyTimeZone() {
        startDate.updateTimeZone(timezone)
        endDate?.updateTimeZone(timezone)
    }
}
