/*
 * Adds DiffUtil change notifications to RxRecyclerViewAdapter. Each list emitted by data, after
 * passing through lifecycleTransformer, becomes the new list, and the previous new list becomes
 * the old list. The computed diff is then dispatched to this adapter. Subclasses decide when two
 * entries are the same item and when their contents match.
 */
package com.elrilix.whitelabel.util

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import rx.Observable

abstract class RxDiffRecyclerViewAdapter<ViewHolder : RxViewHolder, DataType>(
    data: Observable<List<DataType>>,
    lifecycleTransformer: Observable.Transformer<List<DataType>, List<DataType>>,
    viewHolderFactory: (parent: ViewGroup) -> ViewHolder,
    viewTypeFactory: (viewType: Int) -> Int = { it }
) : RxRecyclerViewAdapter<ViewHolder, DataType>(
    data,
    lifecycleTransformer,
    viewHolderFactory,
    viewTypeFactory
) {

    // Both lists start null. On the first emission the old size is 0, so every row is reported as
    // inserted.
    private var oldList: List<DataType>? = null
    private var newList: List<DataType>? = null

    // Reads oldList and newList at call time, so it is meaningful only inside the subscriber after
    // both have been set.
    private val diffUtilCallback = object : DiffUtil.Callback() {


        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemsTheSame(
                oldList?.get(oldItemPosition), newList?.get(newItemPosition),
                oldItemPosition,
                newItemPosition
            )
        }

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areContentsTheSame(
                oldList?.get(oldItemPosition), newList?.get(newItemPosition),
                oldItemPosition,
                newItemPosition
            )
        }
    }

    init {
        this.data.asObservable()
            .compose(lifecycleTransformer)
            .subscribe { list ->
                oldList = newList
                newList = list

                // detectMoves is true, so reorderings are reported as moves rather than as a
                // removal plus an insertion.
                DiffUtil.calculateDiff(diffUtilCallback, true).dispatchUpdatesTo(this)
            }
    }

    abstract fun areItemsTheSame(
        oldItem: DataType?,
        newItem: DataType?,
        oldPosition: Int,
        newPosition: Int
    ): Boolean

    abstract fun areContentsTheSame(
        oldItem: DataType?,
        newItem: DataType?,
        oldPosition: Int,
        newPosition: Int
    ): Boolean
}
