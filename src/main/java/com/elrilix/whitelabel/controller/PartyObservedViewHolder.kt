/*
 * Holds a party chooser row's root, checkbox and name views, each looked up by id on first read;
 * select_cb is the same checkbox id the project rows use.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.util.RxViewHolder

/**
 * Row of the party-observed chooser (row_party_observed_entry).
 */
class PartyObservedViewHolder(view: View) : RxViewHolder(view) {
    val rootView: View by bindView(R.id.row_party_root)
    val checkBox: CheckBox by bindView(R.id.select_cb)
    val partyName: TextView by bindView(R.id.party_tv)
}
