/*
 * Describes one picture record exchanged with the server through Gson. Fields tagged with
 * SerializedName map to server keys, and lng is read from "lon". Fields tagged JsonIgnore
 * (ownerId, ownerType, filename) are local only and tie the picture to its owner and its file on
 * the device. The class keeps a dirtyAt stamp as a DirtyStateDbModel.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.FileUtil
import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

data class Image(
        override var _id: Long?,
        override var id: Long?,
        override var dirtyAt: Long?,

        @SerializedName("is_visible")
        var isVisible: Boolean?,

        @SerializedName("user")
        val user: Author?,

        @SerializedName("external_contact")
        val externalContact: ExternalContact?,

        @JsonIgnore
        var ownerId: Long?,

        @JsonIgnore
        var ownerType: ImageOwnerType,

        @SerializedName("image")
        val url: String?,

        var lat: Double?,

        @SerializedName("lon")
        var lng: Double?,

        @SerializedName("location_radius")
        var locationRadius: Double?,

        @SerializedName("location_age")
        var locationAge: Double?,

        @SerializedName("upload_date")
        val uploadedAt: ISO8601Date?,

        @SerializedName("deleted")
        var isDeleted: Boolean? = false,
 
        @JsonIgnore
        var filename: String?,

        @SerializedName("fieldmeta")
        var metadata: Map<String, MetaInfo>? = mutableMapOf(),
        
        @SerializedName("date_created")
        val createdDate: ISO8601Date?

) : DirtyStateDbModel {
    /**
     * Prints only the identity, owner, file and visibility fields; location, user, metadata and
     * dates are left out.
     */
    override fun toString(): String {
        return "Image(_id=$_id, " +
                "id=$id, " +
                "dirtyAt=$dirtyAt, " +
                "ownerId=$ownerId, " +
                "ownerType=$ownerType, " +
                "url=$url, " +
                "filename=$filename, " +
                "is_visible=$isVisible, " +
                "is_deleted=$isDeleted)"
    }

    /**
     * Delegating to Any makes equality reference identity, so two Images with identical fields are
     * unequal unless they are the same instance.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    fun isDeleted(): Boolean {
        // A null flag counts as not deleted.
        if (isDeleted == null) return  false
        return isDeleted!!
    }

    /**
     * Prefers the creation date and falls back to the upload date, so the result is null only when
     * both are null.
     */
    fun createdDateOrUploaded() = if (createdDate == null) uploadedAt else createdDate

    /**
     * True when the local picture file is larger than the file picker accepts, so it is not
     * uploaded. A picture with no local file (or a "copy:" of a server image) never exceeds it.
     */
    fun exceedsFilepickerSizeLimit(): Boolean {
        val name = filename ?: return false
        // File.length() returns 0 for a missing file, so such a file never exceeds the limit; a
        // file of exactly the limit passes because the test is strictly greater.
        return java.io.File(name).length() > FileUtil.FILEPICKER_MAX_FILE_SIZE_B
    }
}
