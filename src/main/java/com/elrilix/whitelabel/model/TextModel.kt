/*
 * Declares a text entry with an author, timestamps, an optional external contact and an answer id,
 * stored with dirty state and a deleted flag. Its default compareTo gives every implementer the
 * same ordering.
 */
package com.elrilix.whitelabel.model

interface TextModel : DirtyStateDbModel, com.elrilix.whitelabel.model.DeleteableModel, Comparable<com.elrilix.whitelabel.model.TextModel> {
    var externalContact: com.elrilix.whitelabel.model.ExternalContact?
    var text: String
    val author: com.elrilix.whitelabel.model.Author?
    val updatedAt: com.elrilix.whitelabel.model.ISO8601Date?
    val createdAt: com.elrilix.whitelabel.model.ISO8601Date?
    val answerId: Long?

    // Orders by text, then by deleted state, then by dirtyAt (missing dirtyAt first)
    override fun compareTo(other: com.elrilix.whitelabel.model.TextModel): Int {
        val textCompare = this.text.compareTo(other.text)
        if (textCompare != 0) { return textCompare }

        val deleteCompare = this.isDeleted.compareTo(other.isDeleted)
        if (deleteCompare != 0) { return deleteCompare }

        if (this.dirtyAt == null && other.dirtyAt != null) { return -1 }
        if (this.dirtyAt != null && other.dirtyAt == null) { return 1 }
        // Reached only when both dirtyAt values are set, so both !! are non-null; for example, 5
        // against 9 gives a negative result.
        if (this.dirtyAt != null) { return this.dirtyAt!!.compareTo(other.dirtyAt!!) }

        return 0
    }
}
