// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_batch_finalize
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_batch_finalize.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * The getter throws NullPointerException when no view with this id is under the receiver, because
 * its type is non-null. The plugin's platform-typed property returned null instead.
 */
val View.btnDoneBatch: android.widget.Button
    get() = findViewById(R.id.btnDoneBatch)

val View.btnEmailBatch: android.widget.Button
    get() = findViewById(R.id.btnEmailBatch)

val View.combinedReportTitle: android.widget.EditText
    get() = findViewById(R.id.combinedReportTitle)

val View.partyChoose: android.widget.RelativeLayout
    get() = findViewById(R.id.partyChoose)

val View.partyChooseDropdownArrow: android.widget.ImageView
    get() = findViewById(R.id.partyChooseDropdownArrow)

val View.partyChooseEditText: com.elrilix.whitelabel.widget.ClearableAutoEditText
    get() = findViewById(R.id.partyChooseEditText)

val View.partyChooseRecycleView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.partyChooseRecycleView)

val View.partyChooseText: android.widget.TextView
    get() = findViewById(R.id.partyChooseText)

val View.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.recyclerView)

val View.titleContainer: android.widget.LinearLayout
    get() = findViewById(R.id.titleContainer)
