/*
 * Holds one answer to a question, stored locally and exchanged as JSON through Gson, with
 * SerializedName mapping properties to server keys. The helper methods check one user against the
 * internal assignees, the answer's author and the sync flags, and a null user id always gives
 * false. Equality compares references, not field values. toMinimalAnswer copies a subset of the
 * fields into a MinimalAnswer.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * Only the primary-constructor properties take part in the generated copy, toString and componentN
 * functions. lng is read from and written to the JSON key "lon".
 */
data class Answer (
        override var _id:Long?,
        override var id:Long?,
        val user :Long?,
        override var dirtyAt: Long?,
        var answer: AnswerValue,
        @JsonIgnore
        val observationId:Long?,
        var severity:Int = SEVERITY_LOW,
        @SerializedName(value = "question")
        val externalQuestionId:Long,
        @SerializedName(value = "copy_sequence_number")
        var setId:Long = 0L,
        @SerializedName(value = "date_updated")
        override var updatedAt: ISO8601Date?,
        @SerializedName(value = "client_object_key")
        val clientObjectKey:String,
        var lat: Double?,
        @SerializedName(value = "lon")
        var lng: Double?,
        @SerializedName(value = "location_radius")
        var locationRadius: Double?,
        @SerializedName(value = "location_age")
        var locationAge: Double?,
        @SerializedName(value = "observation")
        var externalObservationId:Long? = null,
        val reference:String? = null,
        @JsonIgnore
        var oldInternalAssignes:List<InternalAssigned> = listOf(),
        @JsonIgnore
        var oldExternalAssignes:List<ExternalAssigned> = listOf(),
        @SerializedName(value = "internal_assignees")
        var internalAssignes:List<InAssignee2Answer> = listOf(),
        @SerializedName(value = "external_assignees")
        var externalAssignes:List<ExAssignee2Answer> = listOf(),
        @SerializedName(value = "synchronised")
        var synchFlags: List<Synchronised> = listOf(),
        @SerializedName(value = "assigned_to")
        val assignedTo:String? = null,
        @SerializedName(value = "corrective_actions")
        val correctiveActions: List<CorrectiveAction> = listOf(),
        val notes: List<Note> = listOf(),
        val photos: List<Image> = listOf(),
        @SerializedName(value = "answer_party_observed_answer_list")
        val partyObservedAnswerList: List<PartyObservedAnswer> = listOf(),
        @SerializedName(value = "fieldmeta")
        var metadata:Map<String,MetaInfo>? = LinkedHashMap(),
        @SerializedName(value = "lastAnswerChanged")
        var lastAnswerChanged:Boolean = false,
        @SerializedName(value = "category")
        val categoryId:Long = 0L,
        // Not sent; cleared once the server has stored the answer
        @JsonIgnore
        var isNew: Boolean = false

) : DirtyStateDbModel, UpdatedAtModel {
    // This is declared in the body, so copy() does not carry it over, and a copied Answer starts
    // with false.
    var submitForApproval = false

    // True when none of the internal assignees is the given user.
    private fun isMy(currentUserId: Long?): Boolean {
        // For a non-null user, an empty list gives true. Deleted assignee entries still count
        // here, unlike in isAssignedMe.
        currentUserId ?: return false
        return internalAssignes.none { it.user == currentUserId }
    }

    fun isMy(currentUserId: Long?, answerUserId: Long?, observationAuthorId: Long?): Boolean {
        currentUserId ?: return false
        // For example, current 5, answer user 5 and author 9 gives true. A null current user gives
        // false even when both other ids are also null.
        return currentUserId == answerUserId || currentUserId == observationAuthorId
    }

    fun isAssignedMe(currentUserId: Long?): Boolean {
        currentUserId ?: return false
        for (assigned in internalAssignes) {
            // Deleted entries are skipped, so a user who appears only in deleted entries gets
            // false.
            if (assigned.user == currentUserId && !assigned.isDeleted) return true
        }
        return false
    }

    fun isMyChangesSynchronized(currentUserId: Long?): Boolean {
        currentUserId ?: return false
        // Only the first flag for the user counts if there are duplicates. When the user has no
        // flag at all, the result is false.
        return synchFlags.firstOrNull { it.userId == currentUserId }?.synchronised ?: false
    }

    // An empty list, or one where every entry is deleted, gives false. hasExternalAssignees
    // follows the same rule.
    fun hasInternalAssignees(): Boolean {
        return internalAssignes.any { !it.isDeleted }
    }

    fun hasExternalAssignees(): Boolean {
        return this.externalAssignes.any { !it.isDeleted }
    }

    override fun equals(other: Any?): Boolean {
        // super here is Any, so equality is by identity: two instances with identical fields are
        // not equal. hashCode matches this, so hash-based collections key Answers by instance.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    // The arguments are positional and must follow MinimalAnswer's constructor order. Old
    // assignees, synchFlags, metadata, isNew and submitForApproval are not carried over.
    fun toMinimalAnswer(): MinimalAnswer = MinimalAnswer(
        _id,
        id,
        user,
        dirtyAt,
        answer,
        observationId,
        severity,
        externalQuestionId,
        setId,
        updatedAt,
        clientObjectKey,
        lat,
        lng,
        locationRadius,
        locationAge,
        externalObservationId,
        reference,
        internalAssignes,
        externalAssignes,
        assignedTo,
        correctiveActions,
        notes,
        photos,
        partyObservedAnswerList,
        lastAnswerChanged,
        categoryId
    )

    // Severities rank low 1, medium 2, high 3. New answers default to low.
    companion object {
        const val SEVERITY_HIGH = 3
        const val SEVERITY_LOW = 1
        const val SEVERITY_MED = 2
    }
}
