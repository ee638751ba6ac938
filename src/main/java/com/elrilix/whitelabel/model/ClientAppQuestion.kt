package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

/**
 * How one question is set up for this client's app: the categories it is shown in and its order
 * there. Stored on the question's row (client app question categories column), matched by the
 * question's server id.
 */
data class ClientAppQuestion(
    override var _id: Long?,
    @SerializedName("question") val questionId: Long,
    @SerializedName("categories") val categories: List<ClientAppQuestionCategory>?,
    val geojson: Any?,
    @SerializedName("date_updated") val updatedAt: java.util.Date
) : DbModel
