package com.elrilix.whitelabel.viewmodel

/**
 * Thrown when the signed-in account has the admin role, which may not use the mobile app.
 */
class AdminUserException : LoginVerificationException("Admin accounts cannot sign in to the mobile app. Please sign in with a field user account.")
