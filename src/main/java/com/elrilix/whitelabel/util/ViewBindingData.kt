/*
 * Carries the holder, position and item for one bind; destructuring yields only the holder and the
 * item, so position must be read by name.
 */
package com.elrilix.whitelabel.util

/**
 * One bind request from an Rx adapter: the holder to fill, its adapter position and the item.
 * Destructures as (viewHolder, data).
 */
class ViewBindingData<VH, T>(val viewHolder: VH, val position: Int, val data: T) {
    operator fun component1(): VH = viewHolder

    operator fun component2(): T = data
}
