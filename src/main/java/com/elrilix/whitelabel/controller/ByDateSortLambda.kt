/*
 * Shows the by-date sort direction by rotating the btnByDate image: true leaves it at 0 degrees,
 * false turns it 180.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.ImageView

import com.elrilix.whitelabel.R

internal class ByDateSortLambda(val view: View) : (Boolean)->Unit {
    override fun invoke(sort: Boolean) {
        view.findViewById<ImageView>(R.id.btnByDate).rotation = if(sort) {
            0F
        } else {
            180F
        }
    }

}
