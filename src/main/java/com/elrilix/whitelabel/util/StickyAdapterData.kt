package com.elrilix.whitelabel.util

/**
 * Interface to be used with the data provider which will provide the data necessary to complete the correct arrangement in the adapter
 */

interface StickyAdapterData {
    /**
     * Method getAdapterStickyData returns a List of RecyclerItems (sticky headers and regular items)
     *
     * @return a List of RecyclerItems to be shown by the adapter
     */
    fun getAdapterStickyData(): List<RecyclerItem>
}
