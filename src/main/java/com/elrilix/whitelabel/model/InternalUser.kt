/*
 * Describes a user account received from the server and stored locally as an ExternalDbModel with
 * an update timestamp. Two fields are carried only in memory: createdAt, which JsonIgnore keeps
 * out of JSON, and isSupervisor, which @Transient keeps out of Gson serialization. Equality and
 * hashing use the stored fields only, so a copy that differs just in these two still compares
 * equal.
 */
package com.elrilix.whitelabel.model

import com.elrilix.whitelabel.util.JsonIgnore
import com.elrilix.whitelabel.util.ROLE
import com.google.gson.annotations.SerializedName

data class InternalUser(
        override var _id: Long?,
        @SerializedName("id")
        override var id: Long?,

        @SerializedName("is_active")
        val isActive: Boolean,

        @SerializedName("date_updated")
        override var updatedAt: ISO8601Date?,

        @SerializedName("username")
        val username: String,

        @SerializedName("first_name")
        val firstName: String,

        @SerializedName("last_name")
        val lastName: String,

        @SerializedName("email")
        val email: String,

        @SerializedName("role")
        val role: String?,

        @SerializedName("company_name")
        val companyName: String,

        val client: Client?,

        // When the user was assigned, on copies shown in an assignment list; not stored
        @JsonIgnore
        val createdAt: ISO8601Date? = null

): ExternalDbModel, UpdatedAtModel {
    // Set by the time sheet screen for the sheet's supervisor; not stored
    @Transient
    var isSupervisor: Boolean = false

    /**
     * The role is compared case-insensitively with the CLIENT_ADMIN text, so a null role yields
     * false.
     */
    val isAdmin: Boolean
        get() = role.equals(ROLE.CLIENT_ADMIN.toString(), ignoreCase = true)

    val fullName: String
        get() = "$firstName $lastName"

    /**
     * Returns the same text as fullName, which is what appears wherever the object is turned into
     * a string.
     */
    override fun toString(): String = "$firstName $lastName"

    /**
     * createdAt and isSupervisor are left out, so copies that differ only in assignment time or
     * supervisor flag are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InternalUser) return false

        if (_id != other._id) return false
        if (id != other.id) return false
        if (isActive != other.isActive) return false
        if (updatedAt != other.updatedAt) return false
        if (username != other.username) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (email != other.email) return false
        if (role != other.role) return false
        if (companyName != other.companyName) return false
        if (client != other.client) return false

        return true
    }

    /**
     * Hashes the same fields that equals compares, keeping the two consistent; null fields
     * contribute 0.
     */
    override fun hashCode(): Int {
        var result = _id?.hashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        // The Boolean contributes 1 for active and 0 for inactive.
        result = 31 * result + (if (isActive) 1 else 0)
        result = 31 * result + (updatedAt?.hashCode() ?: 0)
        result = 31 * result + username.hashCode()
        result = 31 * result + firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + (role?.hashCode() ?: 0)
        result = 31 * result + companyName.hashCode()
        result = 31 * result + (client?.hashCode() ?: 0)
        return result
    }
}
