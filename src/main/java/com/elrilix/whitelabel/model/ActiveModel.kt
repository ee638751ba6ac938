/*
 * A shared flag, so filtering by activity works over any model type.
 */
package com.elrilix.whitelabel.model

/**
 * A model the server can switch off; inactive rows stay stored but are not offered.
 */
interface ActiveModel {
    val isActive: Boolean
}
