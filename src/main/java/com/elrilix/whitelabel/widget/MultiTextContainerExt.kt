/*
 * A vertical list widget with an optional title and one inflated row per TextModel. Each row holds
 * an EditText, a clear button, a divider and a read-only TextView that shows the text after an
 * italic grey author and date prefix. setFields matches the row count to the list and reuses
 * existing rows. It picks each row's mode from the viewer id, the author id, the owner id and
 * editingPos. Text watchers write edits back into the shared fields list by row position. They are
 * attached either permanently, tracked in textWatcherMap, or only while a row has focus. setTitle
 * must be called before the setFields call that first inflates the title, because the title view
 * is built once and its text is set only then.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.TextModel

import java.text.SimpleDateFormat
import java.util.Locale

class MultiTextContainerExt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * When both titleRes and titleStr are set, titleRes wins.
     */
    private var titleRes: Int? = null
    private var titleStr: String? = null
    private var titleText: TextView? = null
    /**
     * Rows are reused across setFields calls, and row i always displays fields[i].
     */
    private var textRows: List<View> = emptyList()
    private var fields: List<TextModel> = emptyList()
    /**
     * Keyed by row view, so each row carries at most one permanent watcher.
     */
    private val textWatcherMap: MutableMap<View, TextWatcher> = mutableMapOf()

    /**
     * Month.day.year, then 24-hour time; used for every author prefix.
     */
    private val formatter = SimpleDateFormat("MM.dd.yyyy, HH:mm", Locale.US)
    private var userId: Long = -1L

    /**
     * -1 means no row is in edit mode. After editingRow it can equal textRows.size, which points
     * one past the last row.
     */
    private var editingPos = -1

    fun setTitle(@StringRes resource: Int) {
        titleRes = resource
    }

    fun setTitle(title: String) {
        titleStr = title
    }

    /**
     * The defaults myId -1 and ownerId -2 never match, so a caller passing neither is never
     * treated as owner. A negative ownerId also makes the row text ignore taps.
     */
    fun setFields(fields: List<TextModel>, myId: Long = -1L, ownerId: Long? = -2L, clearListener: (pos: Int) -> Unit) {
        this.userId = myId
        this.fields = fields
        // The title is inflated and given its text only the first time; later setTitle calls do
        // not change it.
        if ((titleRes != null || titleStr != null) && titleText == null) {
            titleText = LayoutInflater.from(context).inflate(R.layout.row_title_text_ext, this, false) as TextView
            titleRes?.let { titleText?.setText(it) } ?: titleText?.setText(titleStr)
            this.addView(titleText)
        }
        if (fields.isEmpty()) titleText?.visibility = View.GONE
        else titleText?.visibility = View.VISIBLE
        // Grows by appending rows or shrinks from the end. For example, 5 rows and 3 fields gives
        // takeLast(2) removed and dropLast(2) kept.
        if (textRows.size < fields.count()) {
            while (textRows.count() < fields.count()) {
                val newRow = LayoutInflater.from(context).inflate(R.layout.row_multi_text_ext, this, false)
                textRows += newRow
                addView(newRow)
            }
        } else if (textRows.size > fields.size) {
            val removedRows = textRows.takeLast(textRows.size - fields.size)
            textRows = textRows.dropLast(textRows.size - fields.size)
            removedRows.forEach { removeView(it) }
        }
        fields.forEachIndexed { index, textField ->
            val fieldRow = textRows[index]
            val authorInfo = prepareAuthorData(textField)
            val editText = fieldRow.findViewById<EditText>(R.id.editText)
            // Every reused row is first reset to enabled, clear button shown and black text,
            // because an earlier call may have disabled it.
            editText.setText(textField.text)
            editText.isEnabled = true
            fieldRow.findViewById<ImageButton>(R.id.btnClear).setVisible(true)
            fieldRow.findViewById<TextView>(R.id.tvRepresent).setTextColor(fieldRow.getColor(R.color.black))
            fieldRow.findViewById<TextView>(R.id.tvRepresent).text = authorInfo
            when {
                // The row has no author, or the viewer is not its author. The owner gets read-only
                // text but keeps the enabled EditText and clear button. Anyone else also gets
                // those disabled and hidden.
                textField.author == null || userId != textField.author?.id -> {
                    if (ownerId != null && userId == ownerId) {
                        fieldRow.findViewById<EditText>(R.id.editText).visibility = View.GONE
                        fieldRow.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                        fieldRow.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                    } else {
                        fieldRow.findViewById<EditText>(R.id.editText).isEnabled = false
                        fieldRow.findViewById<ImageButton>(R.id.btnClear).setVisible(false)
                        fieldRow.findViewById<EditText>(R.id.editText).visibility = View.GONE
                        fieldRow.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                        fieldRow.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                    }
                }
                // A row the viewer authored shows its editor only if it is the current edit
                // position.
                editingPos == index -> {
                    fieldRow.findViewById<EditText>(R.id.editText).visibility = View.VISIBLE
                    fieldRow.findViewById<TextView>(R.id.tvRepresent).visibility = View.GONE
                    fieldRow.findViewById<View>(R.id.divider).visibility = View.INVISIBLE
                }
                else -> {
                    fieldRow.findViewById<EditText>(R.id.editText).visibility = View.GONE
                    fieldRow.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                    fieldRow.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                }
            }
            // The listener captures this call's ownerId and index and is replaced on the next
            // setFields.
            fieldRow.findViewById<TextView>(R.id.tvRepresent).setOnClickListener {
                if (ownerId != null && ownerId >= 0L) {
                    // Drops a stale position, such as the one-past-end value set by editingRow,
                    // before indexing textRows.
                    if (editingPos >= textRows.count()) editingPos = -1
                    // Collapses the previously edited row back to its text so that only one editor
                    // is open.
                    if (editingPos != -1) {
                        val row = textRows[editingPos]
                        row.findViewById<EditText>(R.id.editText).visibility = View.GONE
                        row.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                    }
                    editingPos = index
                    it.visibility = View.INVISIBLE
                    fieldRow.findViewById<View>(R.id.divider).visibility = View.INVISIBLE
                    fieldRow.findViewById<EditText>(R.id.editText).visibility = View.VISIBLE
                }
            }
            // Puts the caret after the existing text.
            fieldRow.findViewById<EditText>(R.id.editText).setSelection(fieldRow.findViewById<EditText>(R.id.editText).text.length)
            // The caller receives this row's index.
            fieldRow.findViewById<ImageButton>(R.id.btnClear).setOnClickListener { clearListener(index) }
        }
    }

    /**
     * prepare text with author and date info
     *
     */

    fun prepareAuthorData(data: TextModel): SpannableString {
        // The author takes precedence over externalContact. With neither, the plain text is
        // returned unstyled.
        var authorText = SpannableString(data.text)
        if (data.author != null) {
            // Produces "date, first last, ". A null name part is formatted as the string "null".
            val authorRow = String.format("%1s, %2s %3s, ", formatter.format(data.updatedAt), data.author?.firstName, data.author?.lastName)
            authorText = SpannableString(authorRow + data.text)
            val colorSpan = ForegroundColorSpan(this.getColor(R.color.nobel))
            // The spans cover only the prefix, from 0 to authorRow.length, so the field's own text
            // keeps its default style.
            authorText.setSpan(StyleSpan(Typeface.ITALIC), 0, authorRow.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            authorText.setSpan(colorSpan, 0, authorRow.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else if (data.externalContact != null) {
            val authorRow = "${formatter.format(data.updatedAt).toLowerCase()}, ${data.externalContact?.firstName} ${data.externalContact?.lastName}, "
            authorText = SpannableString(authorRow + data.text)
            val colorSpan = ForegroundColorSpan(this.getColor(R.color.nobel))
            authorText.setSpan(StyleSpan(Typeface.ITALIC), 0, authorRow.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            authorText.setSpan(colorSpan, 0, authorRow.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return authorText
    }

    /**
     * Adds text change listeners to all rows to update their content immediately after text change.
     */
    fun addTextChangeListenersToAllRows(textEntered: ((entered: Boolean) -> Unit)? = null) {
        textRows.forEach { row ->
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The index is looked up when the event fires, so the watcher follows the
                    // row's current position. It needs fields to have at least as many entries as
                    // textRows.
                    fields[textRows.indexOf(row)].text = s.toString()
                }

                override fun afterTextChanged(s: Editable?) {
                    // Only the first row reports whether it is non-empty.
                    if (textRows.indexOf(row) == 0) {
                        textEntered?.invoke(s.toString().count() > 0)
                    }
                }

            }
            // A watcher object is built for every row, but it is attached only to rows that have
            // none, so repeated calls do not stack watchers.
            if (!textWatcherMap.containsKey(row)) {
                row.findViewById<EditText>(R.id.editText).addTextChangedListener(textWatcher)
                textWatcherMap[row] = textWatcher
            }
        }
    }

    /**
     * Adds a text change listener when the focus enters the row.
     * Removes a text change listener when the focus leave the row.
     *
     * Update the model when the text is changed.
     */
    fun addTextChangeListenersToAllRowsByFocus() {
        textRows.forEach { row ->
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    fields[textRows.indexOf(row)].text = s.toString()
                }

                override fun afterTextChanged(s: Editable?) {}
            }
            // Replaces any earlier focus listener on the row. While unfocused, programmatic
            // setText calls such as the one in setFields do not reach the model through this
            // watcher.
            row.findViewById<EditText>(R.id.editText).setOnFocusChangeListener { _, b ->
                if (b)
                    row.findViewById<EditText>(R.id.editText).addTextChangedListener(textWatcher)
                else
                    row.findViewById<EditText>(R.id.editText).removeTextChangedListener(textWatcher)
            }
        }
    }

    /**
     * Removes the text change listeners added by addTextChangeListenersToAllRows.
     */
    fun removeTextChangeListeners() {
        // Watchers are dropped from textWatcherMap after removal, so addTextChangeListenersToAllRows
        // can attach them again for the same rows.
        textRows.forEach { row ->
            row.findViewById<EditText>(R.id.editText).removeTextChangedListener(textWatcherMap[row])
            textWatcherMap.remove(row)
        }
    }

    /**
     * Show or hide child views
     *
     */
    fun removeFocus() {
        // Rebuilds each row's read-only text from fields, so edits written back by the watchers
        // become visible. All rows then switch to read-only.
        editingPos = -1
        textRows.forEachIndexed { index, view ->
            val authorInfo = prepareAuthorData(fields[index])
            findViewById<TextView>(R.id.tvRepresent).setTextColor(this.getColor(R.color.black))
            view.findViewById<TextView>(R.id.tvRepresent).text = authorInfo
            // Clearing focus leaves the EditText focusable, so editing and focusLast keep working.
            view.findViewById<EditText>(R.id.editText).clearFocus()
            view.findViewById<EditText>(R.id.editText).visibility = View.GONE
            view.findViewById<View>(R.id.divider).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
        }
    }

    fun editingRow() {
        // This is the index the next appended row will receive. A following setFields with one
        // more field, where the viewer authored that field, opens it in edit mode. Otherwise the
        // tap handler resets it.
        editingPos = textRows.size
    }

    /**
     * Set the focus to last edit text row
     *
     */
    fun focusLast() {
        // If the last row's EditText uses the focus watcher, gaining focus here attaches that
        // watcher.
        if (textRows.lastOrNull()?.findViewById<EditText>(R.id.editText)?.isFocusable == true) {
            textRows.lastOrNull()?.findViewById<EditText>(R.id.editText)?.requestFocus()
        }
    }
}
