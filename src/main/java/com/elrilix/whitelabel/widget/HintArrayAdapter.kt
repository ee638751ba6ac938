/*
 * Spinner adapter that shows a hint in the closed view when the position equals count, one past
 * the last item, and returns a placeholder object for that slot. getView styles the closed view
 * with a dropdown arrow and an optional color. getDropDownView gives rows alternating backgrounds.
 * Both pass their text through updateTextOfPosition, which relabels priority values.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrilix.whitelabel.R
import com.wdullaer.materialdatetimepicker.Utils

open class HintArrayAdapter<T>: ArrayAdapter<T> {

    private var dropdownArrow: Drawable? = null

    val textViewResId: Int
    val hintResId: Int
    var textColor: Int?

    constructor(context: Context, resource: Int, textViewResId: Int, list: List<T>, hintResId: Int, textColor: Int? = null) : super(context, resource, textViewResId, list) {
        this.textViewResId = textViewResId
        this.hintResId = hintResId
        this.textColor = textColor
    }

    constructor(context: Context, resource: Int, textViewResId: Int, list: Array<T>, hintResId: Int, textColor: Int? = null) : super(context, resource, textViewResId, list) {
        this.textViewResId = textViewResId
        this.hintResId = hintResId
        this.textColor = textColor
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)

        // The arrow drawable is loaded again on every call to getView.
        dropdownArrow = ContextCompat.getDrawable(view.context, R.drawable.ic_dropdown_arrow)

        val textView = view.findViewById<View>(textViewResId) as TextView
        textView.isSingleLine = false

        // This is the hint slot. For example, with 3 items, position 3 shows empty text with the
        // hint string.
        if (position == count) {
            textView.text = ""
            textView.hint = textView.resources.getString(hintResId)
        } else {
            textView.text = updateTextOfPosition(hintResId, textView.text.toString(), position)
        }

        // Puts 16dp between the text and the arrow. When textColor is set, this is replaced by
        // 10dp below.
        textView.compoundDrawablePadding = Utils.dpToPx(16F, textView.resources)
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, dropdownArrow, null)
        // A set textColor also limits the text to one line and gives the hint and the text the
        // same color.
        if (textColor != null) {
            textView.maxLines = 1
            textView.compoundDrawablePadding = Utils.dpToPx(10F, view.resources)
            textView.setHintTextColor(textColor!!)
            textView.setTextColor(textColor!!)
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val textView = view.findViewById<TextView>(textViewResId)
        textView.isSingleLine = false
        // Even positions get the primary selector and odd ones the secondary: 0 primary, 1
        // secondary, 2 primary.
        view.background = if (position % 2 == 0) ContextCompat.getDrawable(view.context, R.drawable.ic_selector_primary_dropdown) else ContextCompat.getDrawable(view.context, R.drawable.ic_selector_secondary_dropdown)
        textView.text = updateTextOfPosition(hintResId, textView.text.toString(), position)
        return view
    }

    /**
     * A position equal to count, or any negative position, returns a new HintPlaceholder. Every
     * other position goes to super.
     */
    override fun getItem(position: Int): T {
        return if (position == count || position < 0) {
            HintPlaceholder() as T
        } else super.getItem(position)!!
    }

    /**
     * Only when hintResId is R.string.priority: item 1 gives "1 (High)", 10 gives "10 (Low)", and
     * any other item gives its toString. For any other hint, the text from super's view is
     * returned unchanged.
     */
    private fun updateTextOfPosition(hintResId: Int, text: String, position: Int): String {
        return if (hintResId == R.string.priority) {
            val item = getItem(position)
            when (item) {
                1 -> {
                    "1 (High)"
                }
                10 -> {
                    "10 (Low)"
                }
                else -> {
                    item.toString()
                }
            }
        } else {
            text
        }
    }

    /**
     * Marker type that getItem returns for the hint slot.
     */
    class HintPlaceholder
}
