/*
 * Being a data class, two Columns with the same name and type are equal and hash alike.
 */
package com.elrilix.whitelabel.db

/**
 * A table column: its SQL name and its SQL type. It prints as its name, so it can be written
 * straight into query text ("$OWNER_ID = ?").
 */
data class Column(val name: String, val type: String) {
    override fun toString(): String = name
}
