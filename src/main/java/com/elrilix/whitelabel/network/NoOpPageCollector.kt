/*
 * Takes a Unit accumulator, so a fold with it over pages reports only completion and errors.
 */
package com.elrilix.whitelabel.network

import com.elrilix.whitelabel.model.PagedList

/**
 * A no-op callback that accepts a fetched page and ignores it.
 */
internal object NoOpPageCollector : (Unit, PagedList<*>) -> Unit {
    override fun invoke(p1: Unit, p2: PagedList<*>) {
    }
}
