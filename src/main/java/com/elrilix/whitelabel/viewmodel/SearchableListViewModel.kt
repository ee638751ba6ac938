/*
 * The constructor's title is only the starting value of an open, writable title that subclasses
 * may reassign or override.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.util.JvmBundle

/**
 * A filterable list whose rows are shown as text (SearchableListController) and searched through
 * the search field; subclasses give the title, the row text and the search filter.
 */
abstract class SearchableListViewModel<T>(title: String, bundle: JvmBundle) : FilterableListViewModel<T>(bundle) {

    override open var title: String = title

    /**
     * The text shown on the row for one item.
     */
    abstract fun dataToString(data: T): String
}
