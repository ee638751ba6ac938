/*
 * A login verification failure raised when the device is offline, carrying a fixed message for the
 * user.
 */
package com.elrilix.whitelabel.viewmodel

class NoInternetException : LoginVerificationException("You are offline. Please connect to a stronger internet connection.")
