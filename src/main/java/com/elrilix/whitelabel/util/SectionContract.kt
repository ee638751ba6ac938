package com.elrilix.whitelabel.util

/**
 *This is an Abstract contract, coupling multiple methods for classifying a group of data items as an exclusive collection/grouping and/or represent an individual item.
 * The need for this is to provide a clean, listy experience with the data being grouped/collected/grousped etc.
 * e.g. a scheduler section listing day by day information, with each day being added as a single exclusive tile, akin to a section cell.
 * Whereby each cell, represents a specific date, and any data pertaining to this grouping(items for a date in the above example), are listed as individual cells
 */
interface SectionContract {

    /**
     * This method, returns the id of the specific section the item being at any given time, belongs to
     */
    fun headerId() : Long

    /**
      * It is common use, that the section collecting the data item, is mapped to a particular type, i.e. representing an exclusive typified space.
      * This method, returns the title for this cataloging space, to be shown in the UI.
     */
    fun headerName() : String? {
        // Null by default, so an implementer that never overrides this has no title to show for
        // its section.
        return null
    }

    /**
      * The section, or the space that is being used to collect a grouping of items may at times be interractiable, and thereby expectedto be clickable/selectable
     * This flag, provides a true/value, if the section space allows such interactions.
     */
    fun isExpanded() : Boolean {
        // False by default; only implementers that override this report the section as
        // interactive.
        return false
    }

    /**
     * The section collecting the data items at any given time, typically is represented by an exclusive type itself. i.e. a separate viewType when being listed.
     *This method, returns a flag indicating if the same SectionModel instance, is to be used for presenting the section itself
     */
    fun isHeader() : Boolean {
        // False by default, so every item counts as a regular entry unless it overrides this to
        // act as its own section header.
        return false
    }

    /**
     * Typically, the amount of items that a section is mapped to, is reconfigured
     * This method returns the position range for a second of items being collected(i.e. the upper limit)
     */
    fun throughPosition() : Int {
        // Zero by default, meaning no upper position limit has been set for the section.
        return 0
    }
}
