/*
 * Supplies the dropdown rows for an autocomplete field, showing the entries of itemsAll that begin
 * with the typed text, ignoring case. The inner filter builds the matching list in
 * performFiltering. publishResults then copies that list into suggestions, sorts it
 * case-insensitively and notifies the view. getCount, getItem and getView all read suggestions
 * rather than itemsAll, so no rows appear until a filter pass has published.
 */
package com.elrilix.whitelabel.controller.observation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.R

class AutocompleteAdapter(context: Context,
                          private val viewResourceId: Int,
                          private var itemsAll : ArrayList<String>)
    : ArrayAdapter<String>(context, viewResourceId, itemsAll) {
    private val suggestions: ArrayList<String>
    private var nameFilter: AutocompleteFilter

    init {
        suggestions = ArrayList()
        nameFilter = AutocompleteFilter()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        if (convertView == null) {
            val vi = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = vi.inflate(viewResourceId, null)
        }

        // A position past the end of suggestions renders an empty label instead of throwing.
        val customer = if (position < this.suggestions.size) this.suggestions[position] else ""
        val nameLabel = convertView!!.findViewById<TextView>(R.id.value_tv)
        nameLabel.text = customer

        // Even positions get the primary selector and odd ones the secondary, so rows alternate;
        // for example, position 3 gives 3 % 2 = 1 and the secondary drawable.
        convertView.background = when {
            position % 2 == 0 -> ContextCompat.getDrawable(context, R.drawable.ic_selector_primary_dropdown)
            else -> ContextCompat.getDrawable(context, R.drawable.ic_selector_secondary_dropdown)
        }

        return convertView
    }

    override fun getCount(): Int {
        return suggestions.size
    }

    override fun getItem(position: Int): String {
        return suggestions[position]
    }

    override fun getFilter(): Filter {
        return nameFilter
    }

    inner class AutocompleteFilter : Filter() {
        private val lock = Any()

        override fun performFiltering(prefix: CharSequence?): Filter.FilterResults? {
            val results = FilterResults()

            // A null or empty prefix returns the whole of itemsAll as it stands, and
            // publishResults sorts it afterwards.
            if (prefix == null || prefix.isEmpty()) {
                synchronized(lock) {
                    results.values = itemsAll
                    results.count = itemsAll.size
                }
            } else {
                // Both sides are lowercased and only the start is compared, so "ap" matches
                // "Apple" and "APRIL" but not "grape".
                val searchStrLowerCase = prefix.toString().toLowerCase()

                val matchValues = ArrayList<String>()

                for (dataItem in itemsAll) {
                    if (dataItem.toLowerCase().startsWith(searchStrLowerCase)) {
                        matchValues.add(dataItem)
                    }
                }

                results.values = matchValues
                results.count = matchValues.size
            }

            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // When the count is zero, suggestions keeps its previous contents and the adapter is
            // only invalidated.
            if (results != null && results.count != 0) {
                if (results.values != null) {
                    suggestions.clear()
                    (results.values as ArrayList<String>).let { suggestions.addAll(it) }
                    // Ordering ignores case, so ["beta", "Alpha"] is shown as Alpha, beta.
                    suggestions.sortWith(Comparator { s1, s2 -> s1.compareTo(s2, true) })
                } else suggestions.clear()

                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }
}
