/*
 * View holder whose five views are looked up by id through bindView delegates on first access, so
 * a view missing from row_batch_observation fails only when its property is first read.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.util.RxViewHolder

/**
 * Row of the batch report lists (row_batch_observation): one observation with its project,
 * assessment name and date, and a check box for choosing it.
 */
class BatchViewHolder(view: View) : RxViewHolder(view) {
    val rootView: View by bindView(R.id.row_batch_root)
    val checkBox: CheckBox by bindView(R.id.select_cb)
    val projectName: TextView by bindView(R.id.project_tv)
    val assessmentName: TextView by bindView(R.id.assessment_tv)
    val dateTextView: TextView by bindView(R.id.date_tv)
}
