/*
 * Backs a spinner with a fixed array of SeverityModel. Positions index that array directly, and
 * both view methods share bindSeverity, which reuses a recycled text view when it can.
 */
package com.elrilix.whitelabel.controller.observation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.elrilix.whitelabel.databinding.ItemSpinnerSeverityBinding

/**
 * Shows each severity by its label, in its own colour, both in the spinner and in its drop-down.
 */
class SeveritySpinnerAdapter(
        private val severities: Array<SeverityModel>,
        context: Context
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int = severities.size

    override fun getItem(position: Int): SeverityModel = severities[position]

    /**
     * The item id is the severity's stored value, so a row whose value is 3 reports id 3 whatever
     * its position.
     */
    override fun getItemId(position: Int): Long = severities[position].value.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
            bindSeverity(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
            bindSeverity(position, convertView, parent)

    private fun bindSeverity(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused only when it is a TextView. Otherwise the row layout is
        // inflated without attaching it to the parent, and its text1 view is returned.
        val textView = convertView as? TextView
                ?: ItemSpinnerSeverityBinding.inflate(inflater, parent, false).text1
        val severity = severities[position]
        textView.text = severity.title
        // The colour is a colour value, not a resource id, because that is what setTextColor
        // takes.
        textView.setTextColor(severity.color)
        return textView
    }
}
