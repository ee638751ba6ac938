/*
 * Shows several RecyclerView adapters one after another as a single list. Each flat position is
 * mapped to the wrapped adapter that owns it and to that adapter's own position. The lookup walks
 * the adapters and adds up their item counts, and getUnwrappedPosition maps a position back the
 * other way. The owning adapter's index also serves as the view type, so creation and holder
 * callbacks reach that adapter. Each observer registered here gets one forwarding observer per
 * wrapped adapter, kept in observers until the matching unregister call.
 */
package com.elrilix.whitelabel.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter that can be used to display multiple adapters, based on dataset position. Each wrapped
 * adapter's data changes are forwarded to the registered observers with positions translated into
 * this adapter's dataset.
 *
 * [wrappedAdapters] Adapters that will be used to display data.
 */
class WrapperRecyclerViewAdapter(vararg val wrappedAdapters: RecyclerView.Adapter<RecyclerView.ViewHolder>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Maps each observer registered on this wrapper to its forwarding observers, stored in
     * wrappedAdapters order so that list index i belongs to adapter i when unregistering.
     */
    private val observers: MutableMap<RecyclerView.AdapterDataObserver, List<RecyclerView.AdapterDataObserver>> = mutableMapOf()

    private fun getWrappedAdapter(position: Int): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        return wrappedAdapters[getWrappedAdapterIndex(position)]
    }

    /**
     * With counts [3, 0, 2] and position 3, the running sum goes 3, 3, 5, so index 2 is returned.
     * An empty adapter is never chosen because it leaves the sum unchanged. A position at or past
     * the total throws RuntimeException.
     */
    private fun getWrappedAdapterIndex(position: Int): Int {
        var sum = 0
        for ((i,a) in wrappedAdapters.withIndex()) {
            sum += a.itemCount
            if (sum > position) {
                return i
            }
        }
        throw RuntimeException("Invalid position: $position")
    }

    /**
     * With counts [3, 0, 2], position 3 gives index 2, and subtracting 3 and 0 gives local
     * position 0.
     */
    private fun getWrappedPosition(position: Int): Int {
        var sum = position
        repeat(getWrappedAdapterIndex(position)) {
            sum -= wrappedAdapters[it].itemCount
        }
        return sum
    }

    /**
     * Get the position in the wrapper adapter given a position in the original adapter.
     */
    fun getUnwrappedPosition(adapterIndex: Int, position: Int): Int {
        // With counts [3, 0, 2], adapter 2 and position 1, the result is 1 + 3 + 0 = 4. It reads
        // the current item counts and does not check the range of position.
        var sum = position
        repeat(adapterIndex) {
            sum += wrappedAdapters[it].itemCount
        }
        return sum
    }

    override fun getItemCount(): Int {
        // This is summed again on every call, so it always reflects the wrapped adapters' current
        // counts.
        return wrappedAdapters.sumOf { it.itemCount }
    }

    override fun getItemId(position: Int): Long {
        // The id is the flat position, so an item's id changes whenever items are inserted or
        // removed before it.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each bind walks the adapters twice, once for the index and once for the local position,
        // so the cost grows with the number of wrapped adapters.
        getWrappedAdapter(position).onBindViewHolder(holder, getWrappedPosition(position))
    }

    override fun getItemViewType(position: Int): Int {
        return getWrappedAdapterIndex(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is the index of the wrapped adapter (see getItemViewType).
        return wrappedAdapters[viewType].onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        getWrappedAdapter(position).onBindViewHolder(holder, getWrappedPosition(position), payloads)
    }

    /**
     * Lifecycle calls route by the holder's view type, which is the index of the wrapped adapter
     * that created it, so they still reach that adapter after its item is removed.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        wrappedAdapters[holder.itemViewType].onViewRecycled(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        wrappedAdapters[holder.itemViewType].onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        wrappedAdapters[holder.itemViewType].onViewDetachedFromWindow(holder)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return wrappedAdapters[holder.itemViewType].onFailedToRecycleView(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Every wrapped adapter is attached to the same RecyclerView after the base call. The
        // detach method below mirrors this.
        for (a in wrappedAdapters) {
            a.onAttachedToRecyclerView(recyclerView)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        for (a in wrappedAdapters) {
            a.onDetachedFromRecyclerView(recyclerView)
        }
    }

    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // The base call keeps this wrapper's own notify methods working. The forwarders created
        // below also relay each wrapped adapter's own notifications.
        super.registerAdapterDataObserver(observer)
        observers[observer] = wrappedAdapters.mapIndexed { i, _ ->
            // Forwards changes of the wrapped adapter at index i, translating its positions.
            object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    // A full change has no positions, so it is passed through unchanged.
                    observer.onChanged()
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                    observer.onItemRangeChanged(getUnwrappedPosition(i, positionStart), itemCount)
                }

                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                    observer.onItemRangeChanged(getUnwrappedPosition(i, positionStart), itemCount, payload)
                }

                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    observer.onItemRangeInserted(getUnwrappedPosition(i, positionStart), itemCount)
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    observer.onItemRangeRemoved(getUnwrappedPosition(i, positionStart), itemCount)
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    // Both ends use the same adapter index. Because each adapter's items sit next
                    // to each other in the flat list, itemCount needs no translation.
                    observer.onItemRangeMoved(
                        getUnwrappedPosition(i, fromPosition),
                        getUnwrappedPosition(i, toPosition),
                        itemCount
                    )
                }
            }.also {
                wrappedAdapters[i].registerAdapterDataObserver(it)
            }
        }
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        super.unregisterAdapterDataObserver(observer)
        // Removing the entry keeps the map from holding observers that are no longer registered.
        // If the observer was never registered here, the !! throws NullPointerException after the
        // base call has already run.
        for ((i, obs) in observers.remove(observer)!!.withIndex()) {
            wrappedAdapters[i].unregisterAdapterDataObserver(obs)
        }
    }
}
