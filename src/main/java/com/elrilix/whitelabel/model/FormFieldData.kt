/*
 * A mutable position record: index, header, group and set are vars, so a row can be moved or
 * regrouped in place, while fieldId and groupName stay fixed.
 */
package com.elrilix.whitelabel.model

/**
 * Where a form field row sits in the form: its header, its group and the copy (set) of that group,
 * and for rows under a nested option, the root field and option they belong to.
 */
data class FormFieldData(
    var index: Int,
    val fieldId: Long,
    var headerId: Int,
    var insideGroup: Boolean,
    var groupId: Int,
    val groupName: String?,
    var setId: Long,
    var rootFieldId: Long? = null,
    var nestedOptionId: Long? = null,
    var nestedOptions: List<FormFieldOption>? = null
) {
    /**
     * A read-only view of insideGroup under an is-prefixed name.
     */
    val isInsideGroup: Boolean
        get() = insideGroup
}
