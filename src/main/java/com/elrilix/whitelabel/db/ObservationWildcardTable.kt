/*
 * Declares only the ObservationWildcards table name and inherits everything else from
 * TextModelCompanion.
 */
package com.elrilix.whitelabel.db

class ObservationWildcardTable {

    companion object : TextModelCompanion() {

        override val TABLE_NAME: String = "ObservationWildcards"
    }
}
