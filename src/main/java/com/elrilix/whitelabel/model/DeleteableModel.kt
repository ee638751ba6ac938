/*
 * The flag is read-only here, so each implementer chooses whether it can change.
 */
package com.elrilix.whitelabel.model

/**
 * A model that is deleted by flag, so the deletion can be synced.
 */
interface DeleteableModel {
    val isDeleted: Boolean
}
