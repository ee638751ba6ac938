/*
 * Shows a checkable list of suggestion strings in a RecyclerView and tracks the ticked ones in
 * checkedSuggestionsList. Rows are read from the suggestions set by index, so the order built in
 * updateData is the display order. Tapping anywhere on a row flips its checkbox, updates the
 * checked set, redraws the list and reports the change through the listener. That listener must be
 * set with setItemClickListener before any row is tapped, because the property is lateinit.
 */
package com.elrilix.whitelabel.controller.observation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.getColor
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView

class SuggestionAdapter(data : Set<String>) : RecyclerView.Adapter<SuggestionViewHolder>() {

    /**
     * Read by position with elementAt, which relies on the set keeping insertion order, as the
     * sets built by mutableSetOf in updateData do.
     */
    private var suggestions: Set<String> = data
    var checkedSuggestionsList : MutableSet<String> = mutableSetOf()
    private lateinit var itemClickListener : (Int, View, Boolean) -> Unit
    private lateinit var rootView : View
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuggestionViewHolder =
            SuggestionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_suggestion_entry, parent, false).also { rootView = it })

    override fun onBindViewHolder(holder: SuggestionViewHolder, position: Int) {
        val suggestion: String = suggestions.elementAt(position)
        holder.itemView.setBackgroundColor(if (position % 2 != 0) rootView.getColor(R.color.secondaryListBackground) else rootView.getColor(R.color.primaryListBackground))
        holder.suggestionName.text = suggestion
        // An empty suggestion string collapses its row to GONE.
        if (holder.suggestionName.text.isEmpty()) holder.rootView.visibility = View.GONE else holder.rootView.visibility = View.VISIBLE
        holder.checkBox.isChecked = checkedSuggestionsList.contains(suggestion)
        holder.suggestionName.setTextColor(if (checkedSuggestionsList.contains(suggestion)) rootView.getColor(R.color.black) else rootView.getColor(R.color.pink_swan))

        // The whole row is the click target, so the checkbox state is toggled here by hand.
        RxView.clicks(holder.rootView).map(VoidToUnit).subscribe {
            //implementing checkbox click along with item click
            val isChecked = holder.checkBox.isChecked
            holder.checkBox.isChecked = !isChecked
            if (holder.checkBox.isChecked) {
                checkedSuggestionsList.add(suggestion)
                notifyDataSetChanged()
                holder.suggestionName.setTextColor(rootView.getColor(R.color.black))
            } else {
                checkedSuggestionsList.remove(suggestion)
                notifyDataSetChanged()
                holder.suggestionName.setTextColor(rootView.getColor(R.color.pink_swan))
            }
            // Passes the bound position, the row view and the new checked state.
            itemClickListener(position, holder.rootView, !isChecked)
        }
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    fun updateData(firstItem: String?, data: List<String>) {
        val listOfData: MutableSet<String> = mutableSetOf()
        listOfData.addAll(data)
        // Checked entries that contain firstItem anywhere, ignoring case, are merged in so that
        // ticked items stay listed while filtering.
        listOfData.addAll(getCheckedSuggestionListStartWith(firstItem))

        val finalList: MutableSet<String> = mutableSetOf()
        // Example: firstItem "Ap", data ["banana", "Apple"] and checked {"Grape"} give [Ap, Apple,
        // banana, Grape]. "Ap" comes first because no entry equals it ignoring case, and the rest
        // follow sorted case-insensitively. With nothing to merge, firstItem (if present) becomes
        // the only row.
        if (listOfData.isNotEmpty() && firstItem != null) {
            if (!listOfData.map { it.toLowerCase() }.contains(firstItem.toLowerCase())) {
                finalList.add(firstItem)
            }
        } else firstItem?.let { finalList.add(it) }

        finalList.addAll(listOfData.sortedBy { it.toLowerCase() })
        suggestions = finalList
        notifyDataSetChanged()
    }

    /**
     * Replaces the checked set without notifying the adapter, so rows show the new state on their
     * next bind.
     */
    fun updateCheckedSuggestionList(partyObservedAnswers: List<String>) {
        checkedSuggestionsList.clear()
        checkedSuggestionsList.addAll(partyObservedAnswers)
    }

    fun setItemClickListener(clickListener: (Int, View, Boolean) -> Unit) {
        this.itemClickListener = clickListener
    }

    fun getCheckedSuggestionListStartWith(text: String?): List<String> {
        // Matching uses contains, ignoring case, not a prefix test; a null text returns every
        // checked entry.
        return text?.let { checkedSuggestionsList.filter { it.contains(text, true) } }
                ?: checkedSuggestionsList.toList()
    }

    fun removeSelectedItem(text: String): Boolean {
        // Removes every entry equal to text, ignoring case, and returns true if any was removed;
        // the list is not redrawn here.
        return checkedSuggestionsList.removeIf { it.equals(text, true) }
    }
}
