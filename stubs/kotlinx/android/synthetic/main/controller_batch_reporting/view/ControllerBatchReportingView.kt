// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_batch_reporting
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_batch_reporting.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * When the receiver holds no view with this id, the non-null declared type makes the getter throw
 * NullPointerException. The plugin's platform-typed property gave null.
 */
val View.btnFinalizeBatch: android.widget.Button
    get() = findViewById(R.id.btnFinalizeBatch)

val View.etDate: com.elrilix.whitelabel.widget.ClearableAutoEditText
    get() = findViewById(R.id.etDate)

val View.etSearch: com.elrilix.whitelabel.widget.ClearableAutoEditText
    get() = findViewById(R.id.etSearch)

val View.projectsChoose: android.widget.RelativeLayout
    get() = findViewById(R.id.projectsChoose)

val View.projectsChooseDropdownArrow: android.widget.ImageView
    get() = findViewById(R.id.projectsChooseDropdownArrow)

val View.projectsChooseEditText: com.elrilix.whitelabel.widget.ClearableAutoEditText
    get() = findViewById(R.id.projectsChooseEditText)

val View.projectsChooseRecycleView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.projectsChooseRecycleView)

val View.projectsChooseText: android.widget.TextView
    get() = findViewById(R.id.projectsChooseText)

val View.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.recyclerView)
