/*
 * Shows a nullable markup value in the markup input with a percent sign appended, using Kotlin's
 * default float text, so 12.5f becomes "12.5%".
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

@JvmSuppressWildcards
class MarkupFormatter(private val view: View) : (Float?) -> Unit {
    override fun invoke(value: Float?) {
        view.findViewById<TextView>(R.id.markupInput).text = "$value%"
    }
}
