/*
 * The base of the model hierarchy; ExternalDbModel and DirtyStateDbModel build on it.
 */
package com.elrilix.whitelabel.model

/**
 * A model kept in a local table. _id is the SQLite row id and stays null until the model is first
 * stored.
 */
interface DbModel {
    var _id: Long?
}
