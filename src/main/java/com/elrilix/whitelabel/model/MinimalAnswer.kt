/*
 * Models a single answer as exchanged in JSON through Gson, where SerializedName maps Kotlin
 * properties to differently named keys, such as lon to lng and copy_sequence_number to setId. It
 * carries local bookkeeping such as _id and dirtyAt alongside server fields, to satisfy the
 * DirtyStateDbModel and UpdatedAtModel contracts. Two helpers answer ownership and assignment
 * questions for a given user.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

data class MinimalAnswer(
    override var _id: Long?,
    override var id: Long?,
    val user: Long?,
    override var dirtyAt: Long?,
    var answer: AnswerValue,
    @JsonIgnore
    val observationId: Long?,
    var severity: Int = 1,
    @SerializedName("question") val externalQuestionId: Long,
    @SerializedName("copy_sequence_number") var setId: Long = 0L,
    @SerializedName("date_updated") override var updatedAt: ISO8601Date?,
    @SerializedName("client_object_key") val clientObjectKey: String,
    var lat: Double?,
    @SerializedName("lon") var lng: Double?,
    @SerializedName("location_radius") var locationRadius: Double?,
    @SerializedName("location_age") var locationAge: Double?,
    @SerializedName("observation") var externalObservationId: Long? = null,
    val reference: String? = null,
    @SerializedName("internal_assignees") var internalAssignes: List<InAssignee2Answer> = emptyList(),
    @SerializedName("external_assignees") var externalAssignes: List<ExAssignee2Answer> = emptyList(),
    @SerializedName("assigned_to") val assignedTo: String? = null,
    @SerializedName("corrective_actions") val correctiveActions: List<CorrectiveAction> = emptyList(),
    val notes: List<Note> = emptyList(),
    val photos: List<Image> = emptyList(),
    @SerializedName("answer_party_observed_answer_list") val partyObservedAnswerList: List<PartyObservedAnswer> = emptyList(),
    @SerializedName("lastAnswerChanged") var lastAnswerChanged: Boolean = false,
    @SerializedName("category") val categoryId: Long = 0L
) : DirtyStateDbModel, UpdatedAtModel {

    // Ownership comes from the ids the caller passes, not from this answer's user field; for
    // example, currentUserId 7 with answerUserId 3 and observationAuthorId 7 gives true.
    fun isMy(currentUserId: Long?, answerUserId: Long?, observationAuthorId: Long?): Boolean {
        // A null current user is never an owner; without this guard, a null answerUserId would
        // match because null == null is true.
        if (currentUserId == null) return false
        return currentUserId == answerUserId || currentUserId == observationAuthorId
    }

    fun isAssignedMe(currentUserId: Long?) = if (currentUserId == null) {
        false
    } else {
        // Only internal assignees that are not deleted count; external assignees are not checked,
        // and an empty list gives false.
        internalAssignes.any { it.user == currentUserId && !it.isDeleted }
    }

    // Identity-based equality instead of the data class's structural one
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    // Hashes by identity to stay consistent with equals, so answers with equal fields remain
    // separate keys in sets and maps.
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
