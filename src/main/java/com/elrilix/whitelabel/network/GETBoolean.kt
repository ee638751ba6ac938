/*
 * Wraps a boolean so that an optional query parameter can be null rather than false.
 */
package com.elrilix.whitelabel.network

/**
 * A boolean query value. Retrofit writes a query object through toString, so it is sent as "true"
 * or "false"; a null GETBoolean leaves the parameter out.
 */
class GETBoolean(val value: Boolean) {
    override fun toString() = value.toString()
}
