/*
 * Shows the by-project sort direction by rotating the btnByProject image: true sets 0 degrees,
 * false flips it upside down at 180.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.ImageView

import com.elrilix.whitelabel.R

internal class ByProjectSortLambda(val view: View) : (Boolean)->Unit {
    override fun invoke(sort: Boolean) {
        view.findViewById<ImageView>(R.id.btnByProject).rotation = if(sort) {
            0F
        } else {
            180F
        }
    }
}
