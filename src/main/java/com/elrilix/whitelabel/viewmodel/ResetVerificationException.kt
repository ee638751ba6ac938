/*
 * errorMessage keeps the text as a non-null String, while Throwable.message is nullable.
 */
package com.elrilix.whitelabel.viewmodel

/**
 * A credential reset that cannot be sent; ForgotCredentialController shows errorMessage.
 */
open class ResetVerificationException(val errorMessage: String) : Exception(errorMessage)

class ValueNotEnteredException : ResetVerificationException("Please enter a value before continuing.")
