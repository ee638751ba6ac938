/*
 * Array adapter whose positions outside the item list stand for a hint rather than a value.
 * getView renders position count, one past the last item, as an empty row showing the hint text.
 * getItem answers any out-of-range position, a null item or a lookup exception with a
 * HintPlaceholder instead of failing. Collapsed views always get a dropdown arrow on the right,
 * and dropdown rows alternate between two backgrounds.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elrilix.whitelabel.R
import com.wdullaer.materialdatetimepicker.Utils

/**
 * An adapter that displays the given hintvalue by default and allows the user to select null
 */
open class DeselectableHintArrayAdapter<T> : ArrayAdapter<T> {

    /**
     * The TextView inside each row layout that getView and getDropDownView adjust.
     */
    val textViewResId: Int
    /**
     * String resource shown as the hint in the row at position count.
     */
    val hintResId: Int
    /**
     * Reloaded on every getView call rather than cached.
     */
    private var dropdownArrow: Drawable? = null


    companion object {
        private const val TAG = "HintArrayAdapter"
    }

    constructor(context: Context, resource: Int, textViewResId: Int, list: List<T>, hintResId: Int) : super(
        context,
        resource,
        textViewResId,
        list
    ) {
        this.textViewResId = textViewResId
        this.hintResId = hintResId
    }

    constructor(
        context: Context,
        resource: Int,
        textViewResId: Int,
        list: Array<T>,
        hintResId: Int
    ) : super(
        context,
        resource,
        textViewResId,
        list
    ) {
        this.textViewResId = textViewResId
        this.hintResId = hintResId
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = super.getView(position, convertView, parent)
        dropdownArrow = ContextCompat.getDrawable(v.context, R.drawable.ic_dropdown_arrow)
        val tv = v.findViewById<TextView>(textViewResId)
        tv.isSingleLine = false
        // Position count is the slot one past the items. With 3 items, position 3 gets empty text
        // and the hint.
        if (position == this.count) {
            tv.text = ""
            tv.hint = tv.resources.getString(hintResId)
        }
        // 16dp gap between the text and the arrow. The arrow replaces any other compound drawables
        // on the TextView.
        tv.compoundDrawablePadding = Utils.dpToPx(16f, tv.resources)
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, dropdownArrow, null)
        return v
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = super.getDropDownView(position, convertView, parent)
        var tv = view.findViewById<TextView>(textViewResId);
        tv.isSingleLine = false
        // Even rows, such as 0 and 2, get the primary selector, and odd rows get the secondary
        // one.
        view.background = if (position % 2 == 0) {
            ContextCompat.getDrawable(view.context, R.drawable.ic_selector_primary_dropdown)
        } else {
            ContextCompat.getDrawable(view.context, R.drawable.ic_selector_secondary_dropdown)
        }
        return view

    }

    override fun getItem(position: Int): T? {
        var returnValue: T?

        try {
            // positions outside the list, and null items, map to the hint placeholder
            if (position >= this.count || position < 0) {
                returnValue = getHintPlaceholder()
            } else {
                returnValue = super.getItem(position)
                if (returnValue == null) {
                    returnValue = getHintPlaceholder()
                }
            }

        } catch (e: Exception) {
            // Any failure in the lookup is logged and answered with the placeholder, so getItem
            // does not throw.
            returnValue = getHintPlaceholder()
            Log.e(TAG, "exception during getting Item", e)
        }

        return returnValue
    }

    private fun getHintPlaceholder(): T {
        // The cast is unchecked under type erasure, so callers receive a HintPlaceholder typed as
        // T and need an is-check before using it as T.
        return HintPlaceholder() as T
    }

    /**
     * Has no members. Callers detect the hint by its type.
     */
    class HintPlaceholder
}
