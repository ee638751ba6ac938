// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_open_issues
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_open_issues.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * The non-null declared type makes the getter throw NullPointerException when no view with this id
 * is under the receiver. The plugin's platform-typed property gave null.
 */
val View.btnAssignedIssues: com.elrilix.whitelabel.widget.TwoTextButtonView
    get() = findViewById(R.id.btnAssignedIssues)

val View.btnByDate: android.widget.ImageView
    get() = findViewById(R.id.btnByDate)

val View.btnByProject: android.widget.ImageView
    get() = findViewById(R.id.btnByProject)

val View.btnMyIssues: com.elrilix.whitelabel.widget.TwoTextButtonView
    get() = findViewById(R.id.btnMyIssues)

val View.progressBar: com.elrilix.whitelabel.widget.CCSProgressView
    get() = findViewById(R.id.progressBar)

val View.projectsChooser: android.widget.RelativeLayout
    get() = findViewById(R.id.projectsChooser)

val View.projectsChooserDropdownArrow: android.widget.ImageView
    get() = findViewById(R.id.projectsChooserDropdownArrow)

val View.projectsChooserEditText: com.elrilix.whitelabel.widget.ClearableAutoEditText
    get() = findViewById(R.id.projectsChooserEditText)

val View.projectsChooserRecycleView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.projectsChooserRecycleView)

val View.projectsChooserText: android.widget.TextView
    get() = findViewById(R.id.projectsChooserText)

val View.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.recyclerView)

val View.severityChooser: android.widget.RelativeLayout
    get() = findViewById(R.id.severityChooser)

val View.severityChooserDropdownArrow: android.widget.ImageView
    get() = findViewById(R.id.severityChooserDropdownArrow)

val View.severityChooserRecycleView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.severityChooserRecycleView)

val View.statusChooser: android.widget.RelativeLayout
    get() = findViewById(R.id.statusChooser)

val View.statusChooserDropdownArrow: android.widget.ImageView
    get() = findViewById(R.id.statusChooserDropdownArrow)

val View.statusChooserRecycleView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.statusChooserRecycleView)

val View.tvByProject: android.widget.TextView
    get() = findViewById(R.id.tvByProject)
