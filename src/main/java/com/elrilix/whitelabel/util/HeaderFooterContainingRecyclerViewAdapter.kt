/*
 * Presents an optional header, an optional post-header row, the rows of a primary adapter and a
 * footer row as one RecyclerView list, with the header first and the footer last. Each position is
 * mapped to a child adapter by checking the two visibility flags and the last index. Positions
 * that fall to the primary adapter are shifted down by headersCount(). Holders are routed back to
 * their child by view type, with 2, 3 and 1 reserved for the header, post-header and footer.
 * Observer registration, attachment and stable-id settings are forwarded to all four children, and
 * the show/hide methods flip the flags and trigger a full refresh.
 */
package com.elrilix.whitelabel.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler

/**
 * THIS CLASS DOES NOT REFRESH SUBLISTS ON ANY NOTIFYDATASETCHANGED EVENT!
 * THEY MUST BE MANUALLY CALLED WITH THE HEADERSCOUNT() OFFSET!
 */
open class HeaderFooterContainingRecyclerViewAdapter<
        PHVH: ViewHolder,
        PVH: ViewHolder,
        FVH: ViewHolder,
        SA, HVH: ViewHolder>(
    val postHeaderAdapter: PostHeaderRecyclerViewAdapter<PHVH>,
    val primaryAdapter: SA,
    val footerAdapter: FooterRecyclerViewAdapter<FVH>,
    val headerAdapter: HeaderRecyclerViewAdapter<HVH>
): RecyclerView.Adapter<ViewHolder>(),
    StickyHeaderHandler where SA: Adapter<PVH>, SA: StickyAdapterData {

    /**
     * These flags decide which of the two optional top rows exist, and every position mapping
     * below reads them; they are changed only through the show/hide methods.
     */
    private var isPostHeaderVisible = false
    private var isHeaderVisible = true

    /**
     * Number of rows before the first primary row, from 0 to 2; subtracting it turns an absolute
     * position into a primary-adapter position.
     */
    fun headersCount() = postHeaderRowCount() + headerRowCount()
    fun postHeaderRowCount(): Int = if (isPostHeaderVisible) 1 else 0
    @Suppress("unused")
    val postHeaderAbsolutePosition: Int?
        get() {
            if (!isPostHeaderVisible) return null
            return 0 + headersCount()
        }
    private fun headerRowCount(): Int = if (isHeaderVisible) 1 else 0

    /**
     * Builds the list the sticky-header library reads, one entry per row. It starts from the
     * primary sticky data, inserts the post-header placeholder at 0 and then the header
     * placeholder before it, so the order matches the rows, and appends a footer placeholder. With
     * both rows visible and 5 primary entries the list holds 8 items.
     */
    override fun getAdapterData(): List<*> {
        val returnList = mutableListOf<Any?>()
        returnList.addAll(primaryAdapter.getAdapterStickyData())
        if (isPostHeaderVisible) returnList.add(0, RecyclerItem())
        if (isHeaderVisible) returnList.add(0, RecyclerItem())
        returnList.add(RecyclerItem())
        return returnList
    }

    /**
     * Resolves the row in the same order as getItemViewType. Position 0 is the header when it is
     * visible, otherwise the post-header; position 1 is the post-header only when both are
     * visible; the last position is the footer; anything else is primary. With both rows visible
     * and 3 primary items, itemCount is 6, position 2 binds primary item 0 and position 5 binds
     * the footer. Header and footer binds get the absolute position, which their bind lambdas do
     * not use.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0 && isHeaderVisible) headerAdapter.onBindViewHolder(holder as HVH, position)
        else if (position == 0 && isPostHeaderVisible) postHeaderAdapter.onBindViewHolder(holder as PHVH, position)
        else if (position == 1 && isHeaderVisible && isPostHeaderVisible) postHeaderAdapter.onBindViewHolder(
            holder as PHVH,
            position
        )
        else if (position == itemCount - 1) footerAdapter.onBindViewHolder(holder as FVH, position)
        else primaryAdapter.onBindViewHolder(holder as PVH, position - headersCount())
    }

    /**
     * The 1 is the footer row, which is always counted, so an empty primary adapter with no
     * headers still yields one row.
     */
    override fun getItemCount(): Int = primaryAdapter.itemCount + 1 + headersCount()

    /**
     * Chooses the child by the fixed view types of the three single-row adapters. A primary view
     * type equal to 1, 2 or 3 would be created by one of those instead, so the primary adapter has
     * to use other values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when {
            viewType == headerAdapter.getItemViewType(0) -> headerAdapter.onCreateViewHolder(parent, viewType)
            viewType == footerAdapter.getItemViewType(0) -> footerAdapter.onCreateViewHolder(parent, viewType)
            viewType == postHeaderAdapter.getItemViewType(0) -> postHeaderAdapter.onCreateViewHolder(parent, viewType)
            else -> primaryAdapter.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * This and the other holder callbacks below route by the holder's view type, in the same
     * comparison order as onCreateViewHolder, and then cast the holder to the child's holder type.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        when {
            holder.itemViewType == headerAdapter.getItemViewType(0) -> headerAdapter.onViewRecycled(holder as HVH)
            holder.itemViewType == footerAdapter.getItemViewType(0) -> footerAdapter.onViewRecycled(holder as FVH)
            holder.itemViewType == postHeaderAdapter.getItemViewType(0) -> postHeaderAdapter.onViewRecycled(holder as PHVH)
            else -> primaryAdapter.onViewRecycled(holder as PVH)
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        when {
            holder.itemViewType == headerAdapter.getItemViewType(0) -> headerAdapter.onViewAttachedToWindow(holder as HVH)
            holder.itemViewType == footerAdapter.getItemViewType(0) -> footerAdapter.onViewAttachedToWindow(holder as FVH)
            holder.itemViewType == postHeaderAdapter.getItemViewType(0) -> postHeaderAdapter.onViewAttachedToWindow(holder as PHVH)
            else -> primaryAdapter.onViewAttachedToWindow(holder as PVH)
        }
    }

    /**
     * Mirrors registerAdapterDataObserver, so the observer is removed from every child it was
     * added to.
     */
    override fun unregisterAdapterDataObserver(observer: AdapterDataObserver) {
        postHeaderAdapter.unregisterAdapterDataObserver(observer)
        headerAdapter.unregisterAdapterDataObserver(observer)
        footerAdapter.unregisterAdapterDataObserver(observer)
        primaryAdapter.unregisterAdapterDataObserver(observer)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        when {
            holder.itemViewType == headerAdapter.getItemViewType(0) -> headerAdapter.onViewDetachedFromWindow(holder as HVH)
            holder.itemViewType == footerAdapter.getItemViewType(0) -> footerAdapter.onViewDetachedFromWindow(holder as FVH)
            holder.itemViewType == postHeaderAdapter.getItemViewType(0) -> postHeaderAdapter.onViewDetachedFromWindow(holder as PHVH)
            else -> primaryAdapter.onViewDetachedFromWindow(holder as PVH)
        }
    }

    /**
     * Gives every child the RecyclerView so each can run its own attach logic.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        postHeaderAdapter.onAttachedToRecyclerView(recyclerView)
        headerAdapter.onAttachedToRecyclerView(recyclerView)
        primaryAdapter.onAttachedToRecyclerView(recyclerView)
        footerAdapter.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Must stay in step with onBindViewHolder and getItemId, since all three map positions by the
     * same rules.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 && isHeaderVisible -> headerAdapter.getItemViewType(position)
            position == 0 && isPostHeaderVisible -> postHeaderAdapter.getItemViewType(position)
            position == 1 && isHeaderVisible && isPostHeaderVisible -> postHeaderAdapter.getItemViewType(position)
            position == itemCount - 1 -> footerAdapter.getItemViewType(position)
            else -> primaryAdapter.getItemViewType(position - headersCount())
        }
    }

    /**
     * Observers go to the children rather than to this adapter. A child's change event therefore
     * reaches the RecyclerView with positions counted from that child's own start, which is why
     * the show/hide methods also notify the primary adapter.
     */
    override fun registerAdapterDataObserver(observer: AdapterDataObserver) {
        postHeaderAdapter.registerAdapterDataObserver(observer)
        headerAdapter.registerAdapterDataObserver(observer)
        primaryAdapter.registerAdapterDataObserver(observer)
        footerAdapter.registerAdapterDataObserver(observer)
    }

    override fun onFailedToRecycleView(holder: ViewHolder): Boolean {
        return when {
            holder.itemViewType == headerAdapter.getItemViewType(0) -> headerAdapter.onFailedToRecycleView(holder as HVH)
            holder.itemViewType == footerAdapter.getItemViewType(0) -> footerAdapter.onFailedToRecycleView(holder as FVH)
            holder.itemViewType == postHeaderAdapter.getItemViewType(0) -> postHeaderAdapter.onFailedToRecycleView(holder as PHVH)
            else -> primaryAdapter.onFailedToRecycleView(holder as PVH)
        }
    }

    /**
     * Each child supplies the id for its own rows; primary ids are looked up with the shifted
     * position.
     */
    override fun getItemId(position: Int): Long {
        return when {
            position == 0 && isHeaderVisible -> headerAdapter.getItemId(position)
            position == 0 && isPostHeaderVisible -> postHeaderAdapter.getItemId(position)
            position == 1 && isHeaderVisible && isPostHeaderVisible -> postHeaderAdapter.getItemId(position)
            position == itemCount - 1 -> footerAdapter.getItemId(position)
            else -> primaryAdapter.getItemId(position - headersCount())
        }
    }

    /**
     * Applies the setting here and to every child. RecyclerView.Adapter rejects this change while
     * observers are registered, and observers reach the children once the RecyclerView attaches,
     * so this has to be called before the adapter is set.
     */
    override fun setHasStableIds(hasStableIds: Boolean) {
        super.setHasStableIds(hasStableIds)
        postHeaderAdapter.setHasStableIds(hasStableIds)
        headerAdapter.setHasStableIds(hasStableIds)
        primaryAdapter.setHasStableIds(hasStableIds)
        footerAdapter.setHasStableIds(hasStableIds)
    }

    /**
     * Counterpart of onAttachedToRecyclerView, forwarded to the same four children.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        postHeaderAdapter.onDetachedFromRecyclerView(recyclerView)
        headerAdapter.onDetachedFromRecyclerView(recyclerView)
        primaryAdapter.onDetachedFromRecyclerView(recyclerView)
        footerAdapter.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * A single-row adapter built from a create lambda and a bind lambda; view type 2 is how the
     * outer adapter recognises header holders.
     */
    open class HeaderRecyclerViewAdapter<VH: ViewHolder>(
        val create: (ViewGroup) -> VH,
        val bind: (VH) -> Unit
    ): RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = create(parent)

        override fun onBindViewHolder(holder: VH, position: Int) = bind(holder)
        override fun getItemCount(): Int = 1
        override fun getItemViewType(position: Int): Int = 2
    }

    /**
     * A single-row adapter like the header one; view type 1 marks footer holders.
     */
    open class FooterRecyclerViewAdapter<VH: ViewHolder>(
        val create: (ViewGroup) -> VH,
        val bind: (VH) -> Unit
    ): RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = create(parent)

        override fun onBindViewHolder(holder: VH, position: Int) = bind(holder)
        override fun getItemCount(): Int = 1
        override fun getItemViewType(position: Int): Int = 1
    }

    /**
     * A single-row adapter like the header one; view type 3 marks post-header holders.
     */
    open class PostHeaderRecyclerViewAdapter<VH: ViewHolder>(
        val create: (ViewGroup) -> VH,
        val bind: (VH) -> Unit
    ): RecyclerView.Adapter<VH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = create(parent)

        override fun onBindViewHolder(holder: VH, position: Int) = bind(holder)
        override fun getItemCount(): Int = 1
        override fun getItemViewType(position: Int): Int = 3
    }

    /**
     * Only a real change of the flag triggers a refresh. Both this adapter and the primary adapter
     * are notified because observers are held by the children.
     */
    fun showHeader() {
        val wasVisible = isHeaderVisible
        isHeaderVisible = true
        if (!wasVisible) {
            notifyDataSetChanged()
            primaryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Follows the same pattern as showHeader: it refreshes only if the header was visible before.
     */
    fun hideHeader() {
        val wasVisible = isHeaderVisible
        isHeaderVisible = false
        if (wasVisible) {
            notifyDataSetChanged()
            primaryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes only when the post-header row was hidden before, as in showHeader.
     */
    fun showPostHeader() {
        val wasVisible = isPostHeaderVisible
        isPostHeaderVisible = true
        if (!wasVisible) {
            notifyDataSetChanged()
            primaryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes only when the post-header row was visible before.
     */
    fun hidePostHeader() {
        val wasVisible = isPostHeaderVisible
        isPostHeaderVisible = false
        if (wasVisible) {
            notifyDataSetChanged()
            primaryAdapter.notifyDataSetChanged()
        }
    }
}
