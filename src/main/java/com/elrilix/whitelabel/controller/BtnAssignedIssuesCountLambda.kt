/*
 * Function object that writes each count it receives into the btnAssignedIssues button, finding
 * that button within view on every call.
 */
package com.elrilix.whitelabel.controller

import android.view.View

import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.widget.TwoTextButtonView

internal class BtnAssignedIssuesCountLambda(val view: View) : (Int)->Unit {
    override fun invoke(it: Int) {
        view.findViewById<TwoTextButtonView>(R.id.btnAssignedIssues).setCount(it)
    }
}
