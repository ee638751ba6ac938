/*
 * A base class with no members, open for subclassing.
 */
package com.elrilix.whitelabel.util

open class RecyclerItem
