/*
 * Login verification failure whose message is supplied by the caller.
 */
package com.elrilix.whitelabel.viewmodel

class CustomLoginException(private val customMessage: String) : LoginVerificationException(customMessage)
