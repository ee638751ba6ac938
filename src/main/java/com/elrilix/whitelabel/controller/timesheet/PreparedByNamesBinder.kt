/*
 * Lists the names as bullets in preparedByDesc. For names A and B the text is a bullet, two
 * spaces, A, a space and a newline, then the same for B.
 */
package com.elrilix.whitelabel.controller.timesheet

import android.view.View
import android.widget.TextView
import com.elrilix.whitelabel.R

/**
 * Builds one bulleted line per name, each ending in a newline; an empty list leaves the text
 * empty.
 */
internal class PreparedByNamesBinder(private val view: View) : (List<String>) -> Unit {
    override fun invoke(it: List<String>) {
        var string = ""
        it.forEach {
            string += "•  ${it} \n"
        }
        view.findViewById<TextView>(R.id.preparedByDesc).text = string
    }
}
