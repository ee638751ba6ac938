/*
 * Holds the three views of one suggestion row, the root, the checkbox and the name label, each
 * looked up by id from the row on first use.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.bindView
import com.elrilix.whitelabel.R

/**
 * Row of the party observed suggestions (row_suggestion_entry).
 */
class SuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val rootView: View by bindView(R.id.row_suggestions_root)
    val checkBox: CheckBox by bindView(R.id.select_cb)
    val suggestionName: TextView by bindView(R.id.suggestion_tv)
}
