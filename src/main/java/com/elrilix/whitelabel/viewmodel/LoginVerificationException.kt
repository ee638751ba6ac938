package com.elrilix.whitelabel.viewmodel

/**
 * A login failure whose message is meant for the user; LoginController shows errorMessage.
 */
open class LoginVerificationException(val errorMessage: String) : Exception(errorMessage)
