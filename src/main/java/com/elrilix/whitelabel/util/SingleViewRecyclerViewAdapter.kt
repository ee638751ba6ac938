/*
 * Adapter that always reports one row, builds it through createAndBindViewHolder and never binds
 * it afterwards.
 */
package com.elrilix.whitelabel.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One fixed row (such as a list header with its own controls), built and wired once when it is
 * created; rebinding leaves it as it is.
 */
abstract class SingleViewRecyclerViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must return a holder that is already fully wired, since onBindViewHolder never touches it.
     */
    abstract fun createAndBindViewHolder(parent: ViewGroup): VH

    /**
     * viewType is ignored because only one kind of row exists.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createAndBindViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount(): Int = 1
}
