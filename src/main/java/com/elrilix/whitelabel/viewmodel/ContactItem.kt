package com.elrilix.whitelabel.viewmodel

/**
 * A device contact read for the external-assignee suggestions, before it becomes an ExternalUser.
 */
data class ContactItem(
        val name: String,
        val email: String,
        val lastName: String?,
        val company: String?,
        val username: String?,
        val phone: String?
)
