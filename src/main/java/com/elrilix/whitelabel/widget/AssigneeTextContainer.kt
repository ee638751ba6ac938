/*
 * A vertical LinearLayout that lists GeneralAssigned entries as read-only rows under an optional
 * title. Each row shows the entry's time in italic grey, followed by its text. Call setTitle
 * before the first setFields, because the title view is created only once. Each setFields call
 * reuses the existing row views, adds or removes rows so their count matches the list, and then
 * rebinds every row by index.
 */
package com.elrilix.whitelabel.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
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
import com.elrilix.whitelabel.model.GeneralAssigned
import java.text.SimpleDateFormat
import java.util.Locale

class AssigneeTextContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    private var title: Int? = null
    private var titleText: TextView? = null
    private var textRows: List<View> = listOf()

    fun setTitle(resource: Int) {
        this.title = resource
    }

    private var fields: List<GeneralAssigned> = listOf()
    private val formatter = SimpleDateFormat("MM.dd.yyyy, HH:mm", Locale.US)

    fun setFields(fields: List<GeneralAssigned>, clearListener: (id: Int)-> Unit) {
        this.fields = fields
        // The title view is inflated only on the first call that finds a title set. A later
        // setTitle does not change the existing view.
        if (title != null && titleText == null) {
            titleText = LayoutInflater.from(context).inflate(R.layout.row_title_text, this, false) as TextView
            titleText!!.setText(title!!)
            addView(titleText)
        }

        if (fields.isEmpty()) {
            titleText?.visibility = View.GONE
            // findViewById returns only the first view with the divider id in this layout's tree,
            // so only one divider is toggled here. Each row's own divider is set in the binding
            // loop below.
            findViewById<View>(R.id.divider)?.visibility = View.GONE
        } else {
            titleText?.visibility = View.VISIBLE
            findViewById<View>(R.id.divider)?.visibility = View.VISIBLE

        }

        // Rows are reused across calls. Going from 2 entries to 5 inflates 3 new rows, and going
        // from 5 to 2 removes the last 3.
        while (textRows.size < fields.size) {
            val item = LayoutInflater.from(context).inflate(R.layout.row_multi_text, this, false)
            textRows += item
            addView(item)
        }

        if (textRows.size > fields.size) {
            val list = textRows
            // Rows are removed from the end, so the remaining rows keep their positions and still
            // line up with fields by index.
            val removed = list.takeLast(textRows.size - fields.size)
            textRows = textRows.dropLast(textRows.size - fields.size)
            removed.forEach { removeView(it) }
        }

        fields.forEachIndexed {
            index, data ->
            val item = textRows[index]
            val author = prepareAuthorData(data)
            item.findViewById<EditText>(R.id.editText).setText(data.text)
            item.findViewById<TextView>(R.id.tvRepresent).text = author
            item.findViewById<EditText>(R.id.editText).isEnabled = false
            item.findViewById<EditText>(R.id.editText).visibility = View.GONE
            item.findViewById<View>(R.id.divider).visibility = View.VISIBLE
            item.findViewById<TextView>(R.id.tvRepresent).visibility = View.VISIBLE
            // The listener receives the row's index in the current list. A later setFields
            // replaces the listener on each reused row, so the index stays in step with the new
            // list.
            item.findViewById<ImageButton>(R.id.btnClear).setOnClickListener { clearListener(index) }
        }
    }

    private fun prepareAuthorData(data: GeneralAssigned): SpannableString {
        // "%1s" has a minimum width of 1, so the formatted time passes through unchanged. Both
        // spans cover exactly this time-plus-", " prefix and leave the entry text unstyled.
        val authorString = String.format("%1s, ", formatter.format(data.updatedAt))
        val string = "$authorString${data.text}"
        val spannableString = SpannableString(string)
        val foregroundColorSpan = ForegroundColorSpan(this.getColor(R.color.nobel))
        val spanStyle = StyleSpan(Typeface.ITALIC)
        spannableString.setSpan(spanStyle, 0, authorString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(foregroundColorSpan, 0, authorString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return spannableString;
    }
}
