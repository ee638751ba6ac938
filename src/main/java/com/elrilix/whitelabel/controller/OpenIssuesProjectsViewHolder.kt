/*
 * Holds a project chooser row's root, checkbox and name views; each is looked up by id on its
 * first read, not when the holder is built.
 */
package com.elrilix.whitelabel.controller

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import butterknife.bindView
import com.elrilix.whitelabel.R
import com.elrilix.whitelabel.util.RxViewHolder

/**
 * Row of the open issues project, status and severity choosers (row_projects_entry).
 */
class OpenIssuesProjectsViewHolder(view: View) : RxViewHolder(view) {
    val rootView: View by bindView(R.id.row_projects_root)
    val checkBox: CheckBox by bindView(R.id.select_cb)
    val projectsName: TextView by bindView(R.id.projects_tv)
}
