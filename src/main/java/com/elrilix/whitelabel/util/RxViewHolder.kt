/*
 * Gives every list view holder its own signal for ending subscriptions tied to the item it showed
 * last.
 */
package com.elrilix.whitelabel.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import rx.subjects.PublishSubject

/**
 * Base of the list view holders. The adapters emit on willRecycleSubject before each rebind, so
 * subscriptions made for the previous item can end with takeUntil(willRecycleSubject).
 */
open class RxViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * A PublishSubject keeps no past value, so a subscriber added after an emission only hears
     * later rebinds; the Void? type lets callers emit null.
     */
    val willRecycleSubject: PublishSubject<Void?> = PublishSubject.create()
}
