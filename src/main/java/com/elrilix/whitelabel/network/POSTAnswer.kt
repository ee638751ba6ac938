/*
 * Holds the fields of a single answer as a data class for Gson to map to and from JSON. The
 * @SerializedName annotations give several properties a JSON key that differs from their Kotlin
 * name, so externalQuestionId appears as "question" and lng appears as "lon".
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.AnswerValue
import com.elrilix.whitelabel.model.InAssignee2Answer
import com.elrilix.whitelabel.model.MetaInfo
import com.google.gson.annotations.SerializedName

/**
 * Only setId, metadata and lastAnswerChanged have defaults (0, an empty LinkedHashMap and false),
 * so a caller may leave them out. setId and metadata are var, so they can be reassigned after
 * construction, and a LinkedHashMap keeps its keys in insertion order.
 */
data class POSTAnswer(
        val id: Long?,
        val answer: AnswerValue,
        val severity: Int,

        @SerializedName("question")
        val externalQuestionId: Long,

        @SerializedName("copy_sequence_number")
        var setId: Long = 0,

        @SerializedName("observation")
        val externalObservationId: Long?,

        @SerializedName("party_observed")
        val partyObserved: List<Long>,

        val reference: String?,

        @SerializedName("assigned_to")
        val assignedTo: String?,

        @SerializedName("internal_assignees")
        val assignees: List<InAssignee2Answer>?,

        @SerializedName("client_object_key")
        val clientObjectKey: String,

        val lat: Double?,

        @SerializedName("lon")
        val lng: Double?,

        @SerializedName("location_radius")
        val locationRadius: Double?,

        @SerializedName("location_age")
        val locationAge: Double?,

        @SerializedName("corrective_actions")
        val correctiveActions: List<Long>,

        val notes: List<Long>,

        val photos: List<Long>,

        @SerializedName("fieldmeta")
        var metadata: Map<String, MetaInfo>? = LinkedHashMap(),

        @SerializedName("lastAnswerChanged")
        val lastAnswerChanged: Boolean = false,

        @SerializedName("category")
        val categoryId: Long?

        )
