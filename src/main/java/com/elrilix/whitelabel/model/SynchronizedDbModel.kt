/*
 * Adds two sync-state flags to the dirty-state contract; Lesson and Report both implement it.
 */
package com.elrilix.whitelabel.model

/**
 * A root object of the sync graph (observation, report, toolbox talk, lesson). synchronised is set
 * once the object and all its children are on the server; a temporary object is not sent.
 */
interface SynchronizedDbModel : DirtyStateDbModel {
    var synchronised: Boolean
    var temporary: Boolean
}
