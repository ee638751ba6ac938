package com.elrilix.whitelabel.model

/**
 * A contact the user typed in: the same record as an external user.
 */
typealias CustomContact = ExternalUser
