/*
 * Login check failure that carries a fixed prompt to enter a user name.
 */
package com.elrilix.whitelabel.viewmodel

class UsernameNotEnteredException : LoginVerificationException("Please enter your user name before continuing.")
