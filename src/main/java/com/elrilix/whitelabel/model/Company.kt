package com.elrilix.whitelabel.model

/**
 * The company of a client account; the app reads nothing from it.
 */
class Company
