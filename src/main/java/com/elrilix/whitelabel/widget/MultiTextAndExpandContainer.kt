/*
 * Shows a list of TextModel entries as stacked rows under an optional title. Each row has a
 * read-only TextView and an EditText that takes its place while the row is being edited. setFields
 * inflates or removes rows so there is exactly one per field, then sets each row's visibility and
 * enabled state from how myId compares with the field's author id and with ownerId. Tapping a row
 * whose shown text is in enableToEditItems makes it the editing row, tracked by editingPos, and
 * removeFocus puts every row back to read-only. Text watchers copy typed text into the matching
 * TextModel, either kept in textWatcherMap or attached only while the EditText has focus.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.TextModel

class MultiTextAndExpandContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated by the first setFields call made after a title is set; its text is never updated
     * afterwards.
     */
    private var titleText: TextView? = null
    /**
     * When both are set, the resource wins over titleStr.
     */
    private var titleRes: Int? = null
    private var titleStr: String? = null
    private var textChangeListener: TextChangeListener? = null
    /**
     * Index-aligned with fields; after setFields both lists have the same size, which removeFocus
     * and getEmptyIndexesOfFields rely on.
     */
    private var textRows = listOf<View>()
    private var fields = listOf<TextModel>()
    /**
     * Holds the watchers added by addTextChangeListenersToAllRows, so each row gets at most one
     * and removeTextChangeListeners can find it again.
     */
    private val textWatcherMap = mutableMapOf<View, TextWatcher>()
    private var userId = -1L
    private var editMode = false
    private var editValue: String? = null
    /**
     * -1 means no row is being edited; editingRow may set it one past the last row, which the
     * readers clamp or treat as none.
     */
    private var editingPos = -1
    private var expandClickListener: ExpandClickListener? = null
    /**
     * Defaults to hiding the dropdown arrow, even on the row being edited.
     */
    private var hideDropDownArrow = true
    /**
     * Compared with a row's displayed text at tap time, so items can be added after setFields.
     */
    private val enableToEditItems: MutableSet<String> = mutableSetOf()

    init  {
        orientation = VERTICAL
    }

    fun setTitle(resource: Int) {
        titleRes = resource
    }

    fun setTitle(title: String) {
        titleStr = title
    }

    fun setExpandClickListener(expandClickListener: ExpandClickListener) {
        this.expandClickListener = expandClickListener
    }

    fun setTextChangeListener(textChangeListener: TextChangeListener?) {
        this.textChangeListener = textChangeListener
    }

    fun setHideDropDownArrow(hide: Boolean) {
        this.hideDropDownArrow = hide
    }

    fun addEnableToEditItem(text: String?) {
        if (text.isNullOrEmpty()) return
        this.enableToEditItems.add(text)
    }

    fun addEnableToEditItems(set: Set<String>?) {
        if (set.isNullOrEmpty()) return
        this.enableToEditItems.addAll(set)
    }

    /**
     * The defaults -1 and -2 never match each other, so the owner branch needs a real ownerId; a
     * null ownerId skips it entirely.
     */
    fun setFields(fields: List<TextModel>, myId: Long = -1L, ownerId: Long? = -2L, clearListener: (Int) -> Unit) {
        this.userId = myId
        this.fields = fields
        // The title view is created and texted only once, so a title set after the first call is
        // ignored.
        if (titleRes != null || titleStr != null) {
            if (titleText == null) {
                titleText = LayoutInflater.from(context).inflate(
                    R.layout.row_title_text, this, false
                ) as TextView
                if (titleRes != null) {
                    titleText?.setText(titleRes!!)
                } else {
                    titleText?.setText(titleStr!!)
                }
                addView(titleText)
            }
        }

        if (fields.isEmpty()) {
            titleText?.setVisibility(View.GONE)
        } else {
            titleText?.setVisibility(View.VISIBLE)
        }

        // New rows are appended after the title, so their order follows the fields list.
        while (textRows.size < fields.size) {
            val newView = LayoutInflater.from(context).inflate(R.layout.row_multi_text_and_expand, this, false)
            textRows = textRows + listOf(newView)
            addView(newView)
        }
        // For example, 5 rows and 3 fields drop the last 2 rows from both the list and the layout.
        if (textRows.size > fields.size) {
            val removeRows = textRows.takeLast(textRows.size - fields.size)
            textRows = textRows.dropLast(textRows.size - fields.size)
            for (row in removeRows) {
                removeView(row)
            }
            // Only reached when rows are removed and the list became empty.
            if (fields.size < 1) {
                expandClickListener?.hideDropDownList()
            }
        }
        for ((index, field) in fields.withIndex()) {
            val view = textRows[index]
            val spannableString = SpannableString(field.text)
            view.findViewById<EditText>(R.id.editText).setText(field.text)
            view.findViewById<TextView>(R.id.tvRepresent).setText(spannableString)
            // Author branch: the row is enabled and clearable, and shows the EditText only if it
            // is the current editingPos.
            if (field.author != null && userId == field.author?.id) {
                view.findViewById<EditText>(R.id.editText).isEnabled = true
                view.findViewById<ImageButton>(R.id.btnClear).setVisible(true)
                if (this.editingPos == index) {
                    view.findViewById<EditText>(R.id.editText).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tvRepresent).visibility = View.GONE
                    view.findViewById<View>(R.id.divider).visibility = View.INVISIBLE
                    view.findViewById<ImageView>(R.id.suggestionsChooseDropdownArrow)?.visibility =
                        if (hideDropDownArrow) View.GONE else View.VISIBLE
                    expandClickListener?.showDropDownList()
                } else {
                    view.findViewById<EditText>(R.id.editText).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.suggestionsChooseDropdownArrow).visibility = View.GONE
                    expandClickListener?.hideDropDownList()
                    view.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                }
            } else if (ownerId != null && userId == ownerId) {
                view.findViewById<EditText>(R.id.editText).visibility = View.GONE
                view.findViewById<ImageView>(R.id.suggestionsChooseDropdownArrow).visibility = View.GONE
                expandClickListener?.hideDropDownList()
                view.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
            } else {
                view.findViewById<EditText>(R.id.editText).isEnabled = false
                val clearBtn = view.findViewById<ImageButton>(R.id.btnClear)
                clearBtn.setVisible(false)
                view.findViewById<EditText>(R.id.editText).visibility = View.GONE
                view.findViewById<ImageView>(R.id.suggestionsChooseDropdownArrow).visibility = View.GONE
                expandClickListener?.hideDropDownList()
                view.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
            }

            // Listeners are set again on every setFields call, replacing older ones, and capture
            // this row's index.
            view.findViewById<TextView>(R.id.tvRepresent).setOnClickListener { tvRepresent ->
                if (enableToEditItems.contains(view.findViewById<TextView>(R.id.tvRepresent).text.toString())) {
                    // A past-the-end position, as set by editingRow, is treated as no editing row.
                    if (this.editingPos >= textRows.size) this.editingPos = -1
                    // The previously editing row goes back to its read-only look before this row
                    // takes over; editMode and editValue are set only in that case.
                    if (this.editingPos != -1) {
                        this.editMode = true
                        this.editValue = view.findViewById<TextView>(R.id.tvRepresent).text.toString()
                        val lastView = textRows[this.editingPos]
                        lastView.findViewById<EditText>(R.id.editText).visibility = View.GONE
                        lastView.findViewById<ImageView>(R.id.suggestionsChooseDropdownArrow).visibility = View.GONE
                        expandClickListener?.hideDropDownList()
                        lastView.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                    }
                    this.editingPos = index
                    tvRepresent.visibility = View.INVISIBLE
                    view.findViewById<View>(R.id.divider).visibility = INVISIBLE
                    view.findViewById<EditText>(R.id.editText).visibility = View.VISIBLE
                    view.findViewById<EditText>(R.id.editText).isFocusable = true
                    view.findViewById<EditText>(R.id.editText).requestFocus()
                    // Clearing the listener stops the permanent watchers from reporting later
                    // typing to the caller.
                    textChangeListener = null
                }
            }
            // Puts the cursor at the end of the text just bound.
            view.findViewById<EditText>(R.id.editText).setSelection(view.findViewById<EditText>(R.id.editText).text.length)
            view.findViewById<EditText>(R.id.editText).setOnClickListener {
                this.editMode = true
                this.editValue = view.findViewById<TextView>(R.id.tvRepresent).text.toString()
            }
            // The clear callback receives the row's position in fields.
            view.findViewById<ImageButton>(R.id.btnClear).setOnClickListener { clearListener(index) }
            view.findViewById<ImageView>(R.id.suggestionsChooseDropdownArrow)?.setOnClickListener {
                expandClickListener?.onClick()
            }
        }
    }

    /**
     * The row's index is looked up when the text changes, not when the watcher is made. The
     * setText calls in setFields also fire these watchers, writing the bound text back and
     * notifying the listener.
     */
    fun addTextChangeListenersToAllRows() {
        for (row in textRows) {
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // no-op
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    fields[textRows.indexOf(row)].text = s.toString()
                    textChangeListener?.onChange("$s")
                }

                override fun afterTextChanged(s: Editable?) {
                    // no-op
                }

            }
            // A watcher object is built each pass but discarded if the row already has one, so
            // repeated calls add no duplicates.
            if (!textWatcherMap.containsKey(row)) {
                row.findViewById<EditText>(R.id.editText).addTextChangedListener(textWatcher)
                textWatcherMap[row] = textWatcher
            }
        }
    }

    /**
     * Unlike the method above, these watchers update the model only and are attached just while
     * the EditText holds focus. Setting the focus listener replaces any earlier one on the row.
     */
    fun addTextChangeListenersToAllRowsByFocus() {
        for (row in textRows) {
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // no-op
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    fields[textRows.indexOf(row)].text = s.toString()
                }

                override fun afterTextChanged(s: Editable?) {
                    // no-op
                }

            }
            row.findViewById<EditText>(R.id.editText).setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    row.findViewById<EditText>(R.id.editText).addTextChangedListener(textWatcher)
                } else {
                    row.findViewById<EditText>(R.id.editText).removeTextChangedListener(textWatcher)
                }
            }
        }
    }

    /**
     * Only the watchers recorded in textWatcherMap are removed; they are dropped from the map, so
     * addTextChangeListenersToAllRows can add them again for the same rows.
     */
    fun removeTextChangeListeners() {
        for (row in textRows) {
            row.findViewById<EditText>(R.id.editText).removeTextChangedListener(textWatcherMap.remove(row))
        }
    }

    /**
     * Clears all edit state and refreshes each representation from the model text, so text
     * captured by the watchers becomes visible.
     */
    fun removeFocus() {
        editingPos = -1
        editMode = false
        editValue = null
        for ((index, row) in textRows.withIndex()) {
            row.findViewById<TextView>(R.id.tvRepresent).setText(SpannableString(fields[index].text))
            row.findViewById<EditText>(R.id.editText).isFocusable = false
            row.findViewById<EditText>(R.id.editText).visibility = View.GONE
            row.findViewById<ImageView>(R.id.suggestionsChooseDropdownArrow).visibility = View.GONE
            expandClickListener?.hideDropDownList()
            row.findViewById<View>(R.id.divider).visibility = View.VISIBLE
            row.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
        }
    }

    fun getEditValue(): String? {
        return editValue
    }

    /**
     * Sets the position one past the last row; with 3 rows it becomes 3, which setTextToView
     * clamps to 2 and getEditTextValue treats as none.
     */
    fun editingRow() {
        editingPos = textRows.size
    }

    fun isEditing(): Boolean {
        return editMode
    }

    /**
     * Does nothing when there are no rows.
     */
    fun focusLast() {
        textRows.lastOrNull()?.findViewById<EditText>(R.id.editText)?.requestFocus()
    }

    /**
     * A past-the-end position is clamped to the last row, for example 3 with 3 rows becomes 2; a
     * negative position writes nothing.
     */
    fun setTextToView(value: String) {
        if (textRows.isNotEmpty()) {
            if (editingPos >= textRows.size) editingPos = textRows.size - 1
            if (editingPos < 0) return
            (textRows[editingPos].findViewById<EditText>(R.id.editText)).text = Editable.Factory.getInstance().newEditable(value)
        }
    }

    /**
     * Returns null unless editingPos names an existing row.
     */
    fun getEditTextValue(): String? {
        return if (editingPos in textRows.indices) textRows[editingPos].findViewById<EditText>(R.id.editText).text.toString() else null
    }

    fun setHintToEditText(value: String) {
        if (editingPos in textRows.indices) {
            textRows[editingPos].findViewById<EditText>(R.id.editText).setHint(Editable.Factory.getInstance().newEditable(value))
        }
    }

    /**
     * Reads the last TextModel, not its EditText, so it reflects whatever the watchers or
     * setEnteredText last stored.
     */
    fun getEnteredText(): String? {
        return if (fields.isNotEmpty()) {
            fields.last().text
        } else null
    }

    /**
     * Changes only the model; the row's views show it after removeFocus or the next setFields.
     */
    fun setEnteredText(value: String) {
        if (fields.isNotEmpty()) {
            fields.last().text = value
        }
    }

    /**
     * Checks each row's EditText, not the model, and returns indexes in ascending order.
     */
    fun getEmptyIndexesOfFields(): List<Int> {
        val list = mutableListOf<Int>()
        for (i in fields.indices) {
            val text = textRows[i].findViewById<EditText>(R.id.editText).text
            if (text.isEmpty()) list.add(i)
        }
        return list
    }

    /**
     * showDropDownList is called when an author's row is bound as the editing row;
     * hideDropDownList is called for read-only rows and when the list becomes empty.
     */
    interface ExpandClickListener {
        fun onClick()
        fun showDropDownList()
        fun hideDropDownList()
    }

    /**
     * Only the watchers from addTextChangeListenersToAllRows call this, with the row's full
     * current text.
     */
    interface TextChangeListener {
        fun onChange(text: String)
    }
}
