package com.elrilix.whitelabel.viewmodel

/**
 * The user name and password read together for one login attempt.
 */
data class LoginFields(val username: String, val password: String)
