/*
 * Keeps a Spinner's shown position in step with a stored choice: the view model's value or the
 * user's last pick. When nothing is chosen, the shown position is the adapter's count, one past
 * the last item. performClick marks the next selection as the user's. The wrapped item listener
 * passes on and stores only that one selection; any other selection is overridden by
 * showViewModelSelection. Setting an adapter or a view model value applies the stored choice
 * again.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.SpinnerAdapter

/**
 * A dropdown selector that shows its adapter's hint until a value is chosen. It works with
 * [HintArrayAdapter], whose hint sits one past the last item. Like [DeselectableHintSpinner] it
 * passes on only the selections the user made; a selection coming from the app state is set back
 * to the view model's.
 */
class HintSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.spinnerStyle
) : Spinner(context, attrs, defStyleAttr) {

    /**
     * The chosen position, from the view model or from the user; null while the hint shows.
     */
    var viewModelSelectedItem: Int? = null

    /**
     * Property form of [setViewModelSelection]; null or a negative position shows the hint.
     */
    var viewModelSelection: Int?
        get() = viewModelSelectedItem
        set(value) {
            setViewModelSelection(value ?: -1)
        }

    /**
     * Set by performClick, so the selection that follows is known to be the user's.
     */
    private var userHasInteracted: Boolean = false

    /**
     * sets the selection from the viewmodel
     */
    fun setViewModelSelection(position: Int) {
        // A negative position becomes null, so -1 shows the hint. The flag is cleared so an
        // earlier click cannot let this programmatic selection through as the user's.
        viewModelSelectedItem = position.takeIf { it >= 0 }
        userHasInteracted = false
        showViewModelSelection()
    }

    override fun performClick(): Boolean {
        userHasInteracted = true
        return super.performClick()
    }

    override fun setAdapter(adapter: SpinnerAdapter?) {
        super.setAdapter(adapter)
        // A new adapter selects its first item; the hint or the view model's value is shown instead
        showViewModelSelection()
    }

    override fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        super.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                listener?.onNothingSelected(parent)
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The flag is used up by the first selection after a click, so each click passes
                // on at most one selection.
                if (userHasInteracted) {
                    userHasInteracted = false
                    viewModelSelectedItem = position
                    listener?.onItemSelected(parent, view, position, id)
                } else {
                    showViewModelSelection()
                }
            }
        })
    }

    private fun showViewModelSelection() {
        val count = adapter?.count ?: return
        // An empty adapter has nothing to show, not even the hint
        if (count == 0) return
        // A stored position outside 0 until count falls back to count. With 3 items, a stored 3 or
        // 7 both show position 3, where the hint sits.
        val position = viewModelSelectedItem?.takeIf { it in 0 until count } ?: count
        if (position != selectedItemPosition) {
            setSelection(position)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) {
            // The popup is matched to the spinner's own width
            dropDownWidth = w
        }
    }
}
