package com.elrilix.whitelabel.viewmodel

/**
 * Thrown when the server answers "User inactive or deleted." to a login.
 */
class DeletedOrInactiveUserException : LoginVerificationException("This account is inactive or has been deleted. Please contact your administrator.")
