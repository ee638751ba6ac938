/*
 * A vertical LinearLayout that shows an optional title and one inflated row per TextModel, where
 * each row swaps between a styled summary TextView and an EditText. setFields must run first: it
 * grows or shrinks the row list to match the field list, fills each row, and decides from author
 * and owner ids whether the row can be edited. Rows and fields share indexes, so the text watchers
 * write edits back into fields[index], and removeFocus rebuilds every summary from those fields.
 * editingPos records the single row in edit mode, or -1 when there is none.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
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
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.extensions.getColor
import com.elrilix.whitelabel.extensions.setVisible
import com.elrilix.whitelabel.model.TextModel
import java.text.SimpleDateFormat
import java.util.Locale

class MultiTextContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * If both titleRes and titleStr are set, setFields uses the resource and ignores the string.
     */
    private var titleRes: Int? = null
    private var titleStr: String? = null
    /**
     * Inflated once, on the first setFields call that has a title. Later setTitle calls don't
     * change it; later setFields calls only toggle its visibility.
     */
    private var titleText: TextView? = null
    /**
     * Row views are kept and reused across setFields calls, and the index of a row always matches
     * the index of its TextModel in fields.
     */
    private var textRows: List<View> = listOf()
    private var fields: List<TextModel> = listOf()

    /**
     * Holds the watcher that addTextChangeListenersToAllRows attached to each row, so repeat calls
     * don't stack watchers and removeTextChangeListeners can find them.
     */
    private var textWatcherMap: MutableMap<View, TextWatcher> = mutableMapOf()

    /**
     * Month.day.year plus 24-hour time. The fixed US locale keeps the digits and separators the
     * same on every device.
     */
    private val formatter = SimpleDateFormat("MM.dd.yyyy, HH:mm", Locale.US)

    private var userId: Long = -1
    /**
     * -1 means no row is open. editingRow sets it to textRows.size, which points one past the last
     * current row.
     */
    private var editingPos = -1


    init {
        orientation = VERTICAL
    }

    fun setTitle(resource: Int) {
        titleRes = resource
    }

    fun setTitle(title: String) {
        titleStr = title
    }

    fun setFields(fields: List<TextModel>, myId: Long = -1, ownerId: Long? = -2L, clearListener: (position: Int) -> Unit) {
        userId = myId
        this.fields = fields

        if ((titleRes != null || titleStr != null) && titleText == null) {
            titleText = LayoutInflater.from(context).inflate(R.layout.row_title_text, this, false) as TextView
            titleRes?.apply {
                titleText?.setText(this)
            } ?: run {
                titleText?.text = titleStr
            }
            addView(titleText)
        }
        if (fields.isEmpty()) {
            titleText?.visibility = View.GONE
        } else {
            titleText?.visibility = View.VISIBLE
        }

        // Grows the list by appending rows. For example, 2 rows and 5 fields inflate 3 new rows
        // after the existing ones.
        if (textRows.size < fields.size) {
            while (textRows.size < fields.size) {
                LayoutInflater.from(context).inflate(R.layout.row_multi_text, this, false).run {
                    textRows += this
                    addView(this)
                }
            }
        }
        // Shrinks the list from the end. For example, 5 rows and 3 fields remove the last 2 from
        // both the list and the layout.
        if (textRows.size > fields.size) {
            val lastRows = textRows.takeLast(textRows.size - fields.size)
            textRows = textRows.dropLast(textRows.size - fields.size)
            lastRows.forEach { removeView(it) }
        }
        fields.forEachIndexed { pos, textModel ->
            textRows[pos].run {
                val fieldText = prepareAuthorData(data = textModel)
                findViewById<EditText>(R.id.editText).setText(textModel.text)
                findViewById<TextView>(R.id.tvRepresent).text = fieldText
                // The author's own rows are enabled and show the clear button. Only the row at
                // editingPos shows the EditText; the others show the summary.
                if (textModel.author?.id == userId) {
                    findViewById<EditText>(R.id.editText).isEnabled = true
                    findViewById<ImageButton>(R.id.btnClear).setVisible(true)
                    if (editingPos == pos) {
                        findViewById<EditText>(R.id.editText).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvRepresent).visibility = View.GONE
                        findViewById<View>(R.id.divider).visibility = View.INVISIBLE
                    } else {
                        findViewById<EditText>(R.id.editText).visibility = View.GONE
                        findViewById<View>(R.id.divider).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                    }
                } else if (ownerId != null && userId == ownerId) {
                    findViewById<EditText>(R.id.editText).visibility = View.GONE
                    findViewById<View>(R.id.divider).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                } else {
                    // Rows by neither the user nor the owner are disabled and lose the clear
                    // button. The user's own rows turn them back on if a later setFields reuses the
                    // same row view.
                    findViewById<EditText>(R.id.editText).isEnabled = false
                    findViewById<ImageButton>(R.id.btnClear).setVisible(false)
                    findViewById<EditText>(R.id.editText).visibility = View.GONE
                    findViewById<View>(R.id.divider).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                }
                // Taps switch to edit mode only when ownerId is non-null and at least 0, so the
                // default of -2 never enables editing. A stale editingPos past the last row is
                // reset first, then the previously open row returns to its summary.
                findViewById<TextView>(R.id.tvRepresent).setOnClickListener {
                    if (ownerId != null && ownerId >= 0) {
                        if (editingPos >= textRows.size) editingPos = -1
                        if (editingPos != -1) {
                            textRows[editingPos].findViewById<EditText>(R.id.editText).visibility = View.GONE
                            textRows[editingPos].findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
                        }
                        editingPos = pos
                        it.visibility = View.INVISIBLE
                        findViewById<View>(R.id.divider).visibility = View.INVISIBLE
                        findViewById<EditText>(R.id.editText).isFocusableInTouchMode = true
                        findViewById<EditText>(R.id.editText).visibility = View.VISIBLE
                    }
                }
                // Puts the cursor after the last character of the text just set.
                findViewById<EditText>(R.id.editText).setSelection(findViewById<EditText>(R.id.editText).getText().length)
                // Only reports the position to the caller. The container does not remove the row
                // or change fields itself.
                findViewById<ImageButton>(R.id.btnClear).setOnClickListener {
                    clearListener.invoke(pos)
                }
            }
        }
    }

    /**
     * Builds the summary text. If there is an author or external contact, the text gets a prefix
     * of date, first name, last name and a trailing ", ", and only the prefix is italic and grey.
     * For example, with a 20-character prefix the spans cover 0..20 and the field text after it is
     * plain. With neither an author nor a contact, it returns the bare text.
     */
    fun prepareAuthorData(data: TextModel): SpannableString {
        val fieldText: SpannableString
        if (data.author != null) {
            val fieldRepresentation =
                String.format("%1s, %2s %3s, ", formatter.format(data.updatedAt), data.author?.firstName, data.author?.lastName)
            fieldText = SpannableString(fieldRepresentation + data.text)
            val foregroundSpan = ForegroundColorSpan(getColor(R.color.nobel))
            fieldText.setSpan(StyleSpan(Typeface.ITALIC), 0, fieldRepresentation.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            fieldText.setSpan(foregroundSpan, 0, fieldRepresentation.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        } else if (data.externalContact != null) {
            val fieldRepresentation =
                formatter.format(data.updatedAt).lowercase(Locale.getDefault()) + ", " + data.externalContact?.firstName + ' ' + data.externalContact?.lastName + ", "
            fieldText = SpannableString(fieldRepresentation + data.text)
            val foregroundSpan = ForegroundColorSpan(getColor(R.color.nobel))
            fieldText.setSpan(StyleSpan(Typeface.ITALIC), 0, fieldRepresentation.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            fieldText.setSpan(foregroundSpan, 0, fieldRepresentation.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        } else fieldText = SpannableString(data.text)
        return fieldText
    }

    /**
     * afterTextChanged tells the caller whether the first row is non-empty. onTextChanged copies
     * every edit into fields at the row's current index. Only rows that exist when this is called
     * get a watcher.
     */
    fun addTextChangeListenersToAllRows(textEntered: ((enabled: Boolean) -> Unit)? = null) {
        textRows.forEach { row ->
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun afterTextChanged(p0: Editable?) {
                    if (textRows.indexOf(row) == 0) {
                        textEntered?.invoke(p0.toString().isNotEmpty())
                    }
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    fields[textRows.indexOf(row)].text = p0.toString()
                }
            }
            // A new watcher object is made for every row, but it is attached only to rows that
            // have no entry in the map yet.
            if (!textWatcherMap.containsKey(row)) {
                row.findViewById<EditText>(R.id.editText).addTextChangedListener(textWatcher)
                textWatcherMap[row] = textWatcher
            }
        }
    }

    /**
     * The watcher is attached only while the EditText has focus, so setText calls made while it is
     * unfocused (as in setFields) don't write back to fields. Each call replaces the focus
     * listener and makes a new watcher.
     */
    fun addTextChangeListenersToAllRowsByFocus() {
        textRows.forEach { row ->
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun afterTextChanged(p0: Editable?) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    fields[textRows.indexOf(row)].text = p0.toString()
                }
            }
            row.findViewById<EditText>(R.id.editText).setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    row.findViewById<EditText>(R.id.editText).addTextChangedListener(textWatcher)
                } else {
                    row.findViewById<EditText>(R.id.editText).removeTextChangedListener(textWatcher)
                }
            }
        }
    }

    /**
     * Taking the watcher out of the map lets a later addTextChangeListenersToAllRows attach a
     * fresh one.
     */
    fun removeTextChangeListeners() {
        textRows.forEach { row ->
            row.findViewById<EditText>(R.id.editText).removeTextChangedListener(textWatcherMap.remove(row))
        }
    }

    /**
     * Closes edit mode on every row. Each summary is rebuilt from fields, which hold the watcher
     * edits, and each EditText is made non-focusable. It relies on fields having at least as many
     * entries as textRows, which setFields keeps true.
     */
    fun removeFocus() {
        editingPos = -1
        textRows.forEachIndexed { pos, row ->
            val fieldText = prepareAuthorData(data = fields[pos])

            row.findViewById<TextView>(R.id.tvRepresent).text = fieldText
            row.findViewById<EditText>(R.id.editText).isFocusable = false
            row.findViewById<EditText>(R.id.editText).visibility = View.GONE
            row.findViewById<View>(R.id.divider).visibility = View.VISIBLE
            row.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
        }
    }

    fun editingRow() {
        // Marks the position where the next appended row will be, so a later setFields opens that
        // row in edit mode when it belongs to the current user.
        editingPos = textRows.size
    }

    fun focusLast() {
        val lastRow = textRows.lastOrNull()?.findViewById<EditText>(R.id.editText)
        // Focus is requested unless the last EditText is explicitly non-focusable, as after
        // removeFocus. With no rows, nothing happens.
        if (lastRow?.isFocusable != false) {
            lastRow?.requestFocus()
        }
    }
}
