/*
 * Applies the same diffing to a sectioned adapter. Rows that isHeader reports as headers are
 * compared using the header entry whose position matches. Ids decide whether two rows are the same
 * item, and expanded flags decide whether their contents match. All other rows go to the subclass
 * comparisons. Lists and the diff are handled as in the unsectioned variant.
 */
package com.elrilix.whitelabel.util

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import rx.Observable

abstract class RxDiffRecyclerViewSectionAdapter<ViewHolder : RxViewHolder, DataType: SectionContract>(
    data: Observable<List<DataType>>,
    expandableDataList: List<SectionContract>,
    lifecycleTransformer: Observable.Transformer<List<DataType>, List<DataType>>,
    viewHolderFactory: (parent: ViewGroup, selfView: Boolean) -> ViewHolder
) : RxRecyclerViewSectionAdapter<ViewHolder, DataType>(data, expandableDataList, lifecycleTransformer, viewHolderFactory) {

    /**
     * Both lists start null, so the first emission reports every row as inserted.
     */
    private var oldList: List<DataType>? = null
    private var newList: List<DataType>? = null

    private val diffUtilCallback = object : DiffUtil.Callback() {


        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Both lookups search the same headers collection as it stands when the diff runs. If
            // neither position has an entry, null equals null and the rows count as the same item.
            return if (isHeader(oldItemPosition) && isHeader(newItemPosition)) {
                headers.find { it.position == oldItemPosition }?.id ==
                        headers.find { it.position == newItemPosition }?.id
            } else if (isHeader(oldItemPosition)) {
                // An old header never matches a new row. When only the new row is a header, the
                // call still reaches the subclass comparison.
                false
            } else {
                areItemsTheSame(
                    oldList?.get(oldItemPosition), newList?.get(newItemPosition),
                    oldItemPosition,
                    newItemPosition
                )
            }
        }

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Toggling a header changes its expanded flag. For example, a header at 0 going from
            // collapsed to expanded compares unequal, so a change is dispatched for it.
            return if (isHeader(oldItemPosition) && isHeader(newItemPosition)) {
                headers.find { it.position == oldItemPosition }?.expanded ==
                        headers.find { it.position == newItemPosition }?.expanded
            } else {
                areContentsTheSame(
                    oldList?.get(oldItemPosition), newList?.get(newItemPosition),
                    oldItemPosition,
                    newItemPosition
                )
            }
        }
    }

    init {
        this.data.asObservable()
            .compose(lifecycleTransformer)
            .subscribe { list ->
                oldList = newList
                newList = list

                // detectMoves is true, so reorderings are reported as moves.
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
