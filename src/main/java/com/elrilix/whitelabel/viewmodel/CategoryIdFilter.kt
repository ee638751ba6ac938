/*
 * Predicate that rejects a category whose headerId() is in the given id set, so an empty set keeps
 * every category.
 */
package com.elrilix.whitelabel.viewmodel

import com.elrilix.whitelabel.model.CategoryExpandable

private class CategoryIdFilter(val filteredCategoriesIds: Set<Long>) : (CategoryExpandable) -> Boolean {
    override fun invoke(cat: CategoryExpandable): Boolean {
        return filteredCategoriesIds.none { it == cat.headerId() }
    }
}
