/*
 * Describes one form field as read from JSON through Gson's SerializedName keys, with its answer
 * options, note and image reference, and derives group membership from the optional group info.
 */
package com.elrilix.whitelabel.model

import com.google.gson.annotations.SerializedName

typealias Order = Int

data class FormField(
        val id: Long,
        val order: Order,
        val name: String,
        val type: FormFieldType? = FormFieldType.TEXT,
        @SerializedName("group_info")
        val groupInfo: GroupInfo?,
        @SerializedName("required")
        val isRequired: Boolean = false,
        @SerializedName("deleted")
        val isDeleted: Boolean,
        @SerializedName("answer_options")
        val options: List<FormFieldOption>,
        @SerializedName("note")
        val note: String?,
        @SerializedName("image_reference_info")
        val imageReferenceInfo: ImageReferenceInfo?
) {

    companion object {
        /**
         * Returned by groupId when groupInfo is null, so all ungrouped fields share this one id.
         */
        val EMPTY_GROUP = -1
    }

    val groupId get() =
        groupInfo?.id ?: EMPTY_GROUP

    val isInGroup get() =
        groupInfo != null
}
