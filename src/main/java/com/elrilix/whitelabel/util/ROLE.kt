/*
 * Declaration order fixes each role's ordinal, from CLIENT_ADMIN at 0 to READ_ONLY at 3.
 */
package com.elrilix.whitelabel.util

/**
 * User roles the app tells apart. User.role from the API is compared with these names ignoring
 * case, e.g. "client_admin" or "supervisor".
 */
enum class ROLE {
    CLIENT_ADMIN,
    SUPERVISOR,
    CLIENT_USER,
    READ_ONLY
}
