/*
 * Being an enum, a when expression over it must cover both values or have an else branch.
 */
package com.elrilix.whitelabel.util

/**
 * Why AccountManager.logOut ran: FORCED when the server refused the session (403), USER when the
 * user chose to log out. Only FORCED shows the "logged out" dialog.
 */
enum class LogOutReason {
    FORCED,
    USER
}
