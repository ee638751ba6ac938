/*
 * Mutable internal no-argument lambda that stays a no-op until something assigns it.
 */
package com.elrilix.whitelabel.extensions

internal var ShowModalDialogNegativeOnClickListener = {}
