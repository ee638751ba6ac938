package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.FileUtil
import com.elrilix.whitelabel.util.JsonIgnore
import com.google.gson.annotations.SerializedName

/**
 * A file attached to a report field. path is the local file until it is uploaded ("copy:<id>" for
 * a copy of a server file); extension and mimeType are the server's, fileExtension the picked
 * file's (by default the extension, or the one in the name). A null deleted flag from JSON is read as not deleted.
 */
data class FileAttachment(
    override var _id: Long?,
    override var id: Long?,
    override var dirtyAt: Long?,
    var name: String?,
    var extension: String?,
    val size: Long?,
    @SerializedName("mime_type") var mimeType: String?,
    @JsonIgnore val path: String?,
    @SerializedName("file") val url: String?,
    @SerializedName("date_created") val uploadedAt: ISO8601Date?,
    val user: Author?,
    @JsonIgnore var ownerId: Long?,
    @JsonIgnore var ownerType: FileAttachmentOwnerType,
    var lng: Double?,
    var lat: Double?,
    @SerializedName("location_radius") var locationRadius: Double?,
    @SerializedName("location_age") var locationAge: Double?,
    @SerializedName("deleted") var isDeleted: Boolean? = false,
    @SerializedName("external_contact") val externalContact: ExternalContact? = null,
    @SerializedName("fieldmeta") var metadata: Map<String, MetaInfo>? = mutableMapOf(),
    @JsonIgnore var fileExtension: String? = extension ?: FileUtil.getFileExtensionFromName(name)
) : DirtyStateDbModel {

    // Shown apart from fileExtension in the file list
    val fileNameWithoutExtension: String
        get() = FileUtil.getFileNameWithoutExtension(name)

    // The server has the file once it has given it an id
    val isUploadedToServer: Boolean
        get() = id != null

    // Treats a missing deleted flag as not deleted
    fun isDeleted(): Boolean = isDeleted == true

    // A deleted attachment that the server already has is deleted there on the next sync
    val shouldDelete: Boolean
        get() = isDeleted() && isUploadedToServer

    /**
     * Files over the file picker's limit are kept on the device but never uploaded.
     */
    fun exceedsFilepickerSizeLimit(): Boolean = (size ?: 0L) > FileUtil.FILEPICKER_MAX_FILE_SIZE_B
}
