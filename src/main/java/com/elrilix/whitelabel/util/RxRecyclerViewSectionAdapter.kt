/*
 * Works like RxRecyclerViewAdapter but inserts one header row per entry of expandableDataList, in
 * that order, ahead of the items whose headerId matches. Each new list first rebuilds headers
 * through assignHeaders, then is stored and refreshed. The position helpers convert between
 * adapter positions, which include headers, and data indices, which do not. That mapping is only
 * correct when the items arrive grouped by section in the same order as expandableDataList.
 * Headers are bound through viewBindingHeaderSubject and items through viewBindingSubject, and
 * getAdapterStickyData mirrors the same layout with placeholder entries.
 */
package com.elrilix.whitelabel.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.subjects.PublishSubject

open class RxRecyclerViewSectionAdapter<ViewHolder: RxViewHolder, DataType: SectionContract>(
    data: Observable<List<DataType>>,
    val expandableDataList: List<SectionContract>,
    lifecycleTransformer:  Observable.Transformer<List<DataType>, List<DataType>>,
    private val viewHolderFactory: (ViewGroup, isHeader: Boolean) -> ViewHolder): RecyclerView.Adapter<ViewHolder>(), StickyAdapterData {

    /**
     * These are the view types returned by getItemViewType; onCreateViewHolder reports a header to
     * the factory only for HEADER_TYPE.
     */
    private var REGULAR_TYPE = 0
    private val HEADER_TYPE = 42

    val viewBindingSubject = PublishSubject.create<ViewBindingData<ViewHolder,DataType>>()
    val viewBindingHeaderSubject = PublishSubject.create<ViewBindingData<ViewHolder,SectionContract>>()
    val data = Variable<List<DataType>>(emptyList())
    protected val headers = mutableListOf<HeaderData>()

    /**
     * Builds one RecyclerItem per data item, then inserts a Sticky at each header's absolute
     * position in ascending order. Example: with positions 0 and 3, [R,R,R] becomes [S,R,R,S,R]. A
     * header whose position is greater than the current list size is skipped.
     */
    private fun prepareListForStickyHeaders(): List<RecyclerItem> {
        val list = data.value.map { RecyclerItem() }.toMutableList()
        headers.forEach { if (it.position <= list.size) list.add(it.position, Sticky()) }
        return list
    }

    override fun getAdapterStickyData(): List<RecyclerItem> {
      return prepareListForStickyHeaders()
    }

    /**
     * Each header's position is the count of items plus headers before it, and headerIndex is its
     * section index. Example: sections A with 2 items, B with 0 and C with 1 put headers at 0, 3
     * and 4, and items at 1, 2 and 5. Empty sections still get a header.
     */
    private fun assignHeaders(recyclerItems: List<DataType>) {
        headers.clear()
        var headersCount = 0
        var totalItemsCount = 0
        expandableDataList.forEach {
            val contract = it
            headers.add(
                HeaderData(
                    totalItemsCount + headersCount,
                    headersCount,
                    contract.isExpanded(),
                    contract.headerId(),
                    contract.headerName(),
                )
            )
            // Items are counted by headerId alone. Items whose id matches no section get no header
            // but are still included in getItemCount.
            val sectionSize = recyclerItems.count { (contract.headerId() == it.headerId()) }
            totalItemsCount += sectionSize
            headersCount ++
        }
    }

    init {
        val dataPipe = data.compose(lifecycleTransformer)
            .onBackpressureLatest().observeOn(AndroidSchedulers.mainThread())!!

        dataPipe.filterNotNull().subscribe { newData ->
            assignHeaders(newData)
            // Headers are rebuilt before the new list is stored and before notifyDataSetChanged,
            // so counts and view types agree during the refresh.
            this.data.setValue(newData)
            onDataChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.value.size + headers.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val isHeaderModel = viewType == HEADER_TYPE
        return viewHolderFactory(parent, isHeaderModel)
    }

    /**
     * absolutePosition is used as a data index here; an index out of range returns false.
     */
    fun isInHeaderSection(absolutePosition: Int, headerId: Long): Boolean {
        return (absolutePosition in data.value.indices) && data.value[absolutePosition].headerId() == headerId
    }

    fun findCorrectPositionForRegularHolder(position: Int) : Int {
        // Subtracts the headers placed before this adapter position. With the A/B/C layout,
        // position 5 has headers 0, 3 and 4 above it, giving data index 2.
        return position - findHeadersCountAboveRegularHolder(position)
    }

    private fun findHeadersCountAboveRegularHolder(position: Int): Int{
        var headerCountAboveHolder = 0
        //Calculate headerSize occupied above our itemView
        headers.forEach {header ->
            if (header.position < position) headerCountAboveHolder++
        }
        return headerCountAboveHolder
    }

    fun getPositionOfHeader(headerId: Long): Int {
        val found = headers.firstOrNull { it.headerId() == headerId }
        // Returns -1 when no section has this id.
        return found?.position ?: -1
    }

    /**
     * Takes a data index, like isInHeaderSection, and returns -1 when it is out of range.
     */
    fun getHeaderIdForRegularHolder(absolutePosition: Int): Long {
        if (absolutePosition in data.value.indices) {
            return data.value[absolutePosition].headerId()
        }
        return -1
    }

    /**
     * Converts a data index to an adapter position. position minus headerIndex is the number of
     * items before that header, so each header whose count is at most the index is added. With the
     * A/B/C layout, index 2 gives 2 + 3 = 5, and index 1 gives 2.
     */
    fun findAbsolutePositionForRegularHolder(position: Int) : Int {
        return position + headers.count() {header ->

            (header.position - header.headerIndex) <= position
        }
    }

    protected fun isHeader(position: Int): Boolean {
        val find = headers.find {
            it.position == position
        }
        return (find != null)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.willRecycleSubject.onNext(null)
        if (isHeader(position)) {

            // first cannot throw here because isHeader has just found a match. The HeaderData
            // itself is the bound item, and the position passed is the adapter position.
            val find = headers.first() {
                it.position == position
            }
            viewBindingHeaderSubject.onNext(ViewBindingData(holder, position, find))

        } else {
            val correctPosition = findCorrectPositionForRegularHolder(position)

            // Regular items are published with their data index, not the adapter position; an
            // adapter position that maps outside the data emits nothing.
            if (correctPosition in data.value.indices)
                viewBindingSubject.onNext(ViewBindingData(holder, correctPosition, data.value[correctPosition]))
        }
    }

    open fun onDataChanged() {
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeader(position)) HEADER_TYPE else REGULAR_TYPE
    }
}
