/*
 * An AutoCompleteTextView that ties its suggestion popup to focus and the soft keyboard. It shows
 * suggestions when it gains focus with enough text, and closes them on the done action or when the
 * text exactly matches the only suggestion. The popup height is fitted into the visible space
 * below the field. Back and done hide the keyboard first, and they consume the event only when a
 * keyboard was actually hidden.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import com.wdullaer.materialdatetimepicker.Utils

class AutoCompleteField : AutoCompleteTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Hide the keyboard on back while the popup is showing
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing && hideKeyboard())
            return true

        return super.onKeyPreIme(keyCode, event)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)

        showDropDownIfFocused()
    }

    override fun onEditorAction(actionCode: Int) {
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            dismissDropDown()
            // If a keyboard was hidden, the superclass action is skipped. Otherwise the done
            // action continues as usual.
            if (hideKeyboard()) return
        }

        super.onEditorAction(actionCode)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (adapter != null) {
            val s = this.text.toString()
            try {
                // The text must match the only suggestion exactly, including case, for the popup
                // to close. Any exception from the adapter is printed and ignored, so typing
                // continues.
                if (adapter.count == 1 && adapter.getItem(0)?.toString().equals(s, false)) {
                    dismissDropDown()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    private fun showDropDownIfFocused() {
        // Suggestions appear only when the text meets the filter threshold, the field has focus,
        // and its window is visible.
        if (enoughToFilter() && isFocused && windowVisibility == View.VISIBLE) {
            showDropDown()
        }
    }


    /**
     * Hide the software keyboard and return whether it was shown or not
     * @return true if the keyboard was hidden
     */
    private fun hideKeyboard(): Boolean {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val currentView = this.findFocus()

        return currentView != null
                && currentView.applicationWindowToken != null
                && imm.hideSoftInputFromWindow(currentView.applicationWindowToken, 0)
    }

    override fun showDropDown() {
        if (adapter != null) {
            val screen = Rect()
            getWindowVisibleDisplayFrame(screen)
            val location = IntArray(2)
            getLocationOnScreen(location)
            val bottom = location[1] + height

            val distanceToBottom = screen.bottom - bottom
            // The height is capped only when the gap below the field is at least minimumHeight.
            // For example, 6 rows at 48dp with 2 px per dp estimate 576 px, so with 400 px free
            // the popup gets 400. Otherwise the previous dropDownHeight is kept.
            if (distanceToBottom >= minimumHeight) {
                val estimatedHeight = adapter.count * Utils.dpToPx(48f, resources)
                dropDownHeight = if (estimatedHeight < distanceToBottom) estimatedHeight else distanceToBottom
            }
        }
        super.showDropDown()
    }

}
