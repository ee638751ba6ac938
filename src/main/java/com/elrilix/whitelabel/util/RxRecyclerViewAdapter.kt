/*
 * Drives a RecyclerView from an Observable of whole lists. Each list passes through the lifecycle
 * transformer, is delivered on the main thread, is stored in the data Variable, and triggers a
 * full refresh through onDataChanged. The adapter does no binding itself: onBindViewHolder emits
 * on the holder's willRecycleSubject, then publishes the holder, position and item on
 * viewBindingSubject for subscribers to bind.
 */
package com.elrilix.whitelabel.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.filterNotNull
import rx.subjects.PublishSubject

open class RxRecyclerViewAdapter<ViewHolder: RxViewHolder, DataType>(
    data: Observable<List<DataType>>,
    lifecycleTransformer:  Observable.Transformer<List<DataType>, List<DataType>>,
    private val viewHolderFactory: (ViewGroup) -> ViewHolder,
    val viewTypeFactory: (Int) -> Int = { 0 }) :
RecyclerView.Adapter<ViewHolder>() {

    // PublishSubject does not replay, so binding subscribers must attach before the first
    // onBindViewHolder.
    val viewBindingSubject = PublishSubject.create<ViewBindingData<ViewHolder,DataType>>()
    val data = Variable<List<DataType>>(emptyList())

    init {
        // Updates are delivered on the main thread; onBackpressureLatest keeps only the newest of the lists
        // that arrive while one is still being processed.
        val dataPipe = data.compose(lifecycleTransformer)
            .onBackpressureLatest().observeOn(AndroidSchedulers.mainThread())!!

        // Inside init, the name data refers to the constructor's Observable, while this.data is
        // the Variable that getItemCount and onBindViewHolder read.
        dataPipe.filterNotNull().subscribe {
            this.data.setValue(it)
            onDataChanged()
        }
    }

    override fun getItemCount(): Int = data.value.size

    // viewType is ignored here; every holder comes from the same factory.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = viewHolderFactory(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.willRecycleSubject.onNext(null)
        viewBindingSubject.onNext(ViewBindingData(holder, position, data.value[position]))
    }

    open fun onDataChanged() {
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return viewTypeFactory(position)
    }
}
