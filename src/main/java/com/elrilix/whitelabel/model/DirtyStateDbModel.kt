/*
 * Extends ExternalDbModel, so a dirty model carries both its local and its server id.
 */
package com.elrilix.whitelabel.model

/**
 * A stored model with local changes to send. dirtyAt is the time of the last unsent change, and
 * null once the server has it.
 */
interface DirtyStateDbModel : ExternalDbModel {
    var dirtyAt: Long?
}
