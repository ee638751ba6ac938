package com.elrilix.whitelabel.model

/**
 * External assignee as it was stored inside an answer before assignments got their own table
 * (read only by the database migration).
 */
data class ExternalAssigned(
    val user: ExternalAssignedUser,
    val date: String
)

/**
 * The outside contact of an ExternalAssigned entry, with its update time as ISO-8601 text.
 */
data class ExternalAssignedUser(
    val id: Long,
    val updatedAt: String?,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val client: Long?,
    val company: String?
)
