// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_daily_reports
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_daily_reports.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * With no view of this id under the receiver, the getter throws NullPointerException because its
 * type is non-null. The plugin's platform-typed property returned null instead.
 */
val View.cancel: android.widget.Button
    get() = findViewById(R.id.cancel)

val View.comments: android.widget.LinearLayout
    get() = findViewById(R.id.comments)

val View.crewAnsHours: android.widget.LinearLayout
    get() = findViewById(R.id.crewAnsHours)

val View.crewCategory: android.widget.TextView
    get() = findViewById(R.id.crewCategory)

val View.crewName: android.widget.TextView
    get() = findViewById(R.id.crewName)

val View.crewRecyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.crewRecyclerView)

val View.dateEt: android.widget.EditText
    get() = findViewById(R.id.dateEt)

val View.dateTv: android.widget.TextView
    get() = findViewById(R.id.dateTv)

val View.foreman: android.widget.LinearLayout
    get() = findViewById(R.id.foreman)

val View.hours: android.widget.TextView
    get() = findViewById(R.id.hours)

val View.name: android.widget.LinearLayout
    get() = findViewById(R.id.name)

val View.nameEt: android.widget.EditText
    get() = findViewById(R.id.nameEt)

val View.projectAddressTv: android.widget.TextView
    get() = findViewById(R.id.projectAddressTv)

val View.projectIdChooserDropdownArrow: android.widget.ImageView
    get() = findViewById(R.id.projectIdChooserDropdownArrow)

val View.projectIdChooserEditText: android.widget.EditText
    get() = findViewById(R.id.projectIdChooserEditText)

val View.projectIdRecyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.projectIdRecyclerView)

val View.projectIdTv: android.widget.TextView
    get() = findViewById(R.id.projectIdTv)

val View.projectInfo: android.widget.LinearLayout
    get() = findViewById(R.id.projectInfo)

val View.projectInfoTextView: android.widget.TextView
    get() = findViewById(R.id.projectInfoTextView)

val View.projectNameChooserDropdownArrow: android.widget.ImageView
    get() = findViewById(R.id.projectNameChooserDropdownArrow)

val View.projectNameChooserEditText: android.widget.EditText
    get() = findViewById(R.id.projectNameChooserEditText)

val View.projectNameRecyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.projectNameRecyclerView)

val View.projectNameTv: android.widget.TextView
    get() = findViewById(R.id.projectNameTv)

val View.save: android.widget.Button
    get() = findViewById(R.id.save)

val View.signatureHint: android.widget.TextView
    get() = findViewById(R.id.signatureHint)

val View.signaturePad: com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck
    get() = findViewById(R.id.signaturePad)

val View.signatureRemove: android.widget.ImageView
    get() = findViewById(R.id.signatureRemove)

val View.title: android.widget.LinearLayout
    get() = findViewById(R.id.title)

val View.weatherEt: android.widget.EditText
    get() = findViewById(R.id.weatherEt)

val View.workEt: android.widget.EditText
    get() = findViewById(R.id.workEt)
