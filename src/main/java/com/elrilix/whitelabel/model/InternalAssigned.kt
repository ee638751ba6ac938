package com.elrilix.whitelabel.model

/**
 * Internal assignee as it was stored inside an answer before assignments got their own table
 * (read only by the database migration).
 */
data class InternalAssigned(
    val user: Long,
    val date: String
)
