package com.elrilix.whitelabel.viewmodel

/**
 * One entry of the assign-to picker: an employee or a device contact with an email address.
 */
data class Contact(val name: String, val email: String)

/**
 * Case-insensitive match of the search text against the contact's name or email.
 */
fun contactSearchFilter(data: Contact, term: String): Boolean =
        data.name.contains(term, ignoreCase = true) || data.email.contains(term, ignoreCase = true)
