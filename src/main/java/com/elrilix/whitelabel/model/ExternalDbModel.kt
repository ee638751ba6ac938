/*
 * Adds the server id, so local identity and server identity are tracked separately.
 */
package com.elrilix.whitelabel.model

/**
 * A stored model that also exists on the server; id is the server id, null until the server has
 * the model.
 */
interface ExternalDbModel : DbModel {
    var id: Long?
}
