// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_tm_tickets
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_tm_tickets.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * When the receiver holds no view with this id, the getter throws NullPointerException, since its
 * type is non-null. The plugin's platform-typed property returned null and failed only later, on
 * use.
 */
val View.addMaterial: android.widget.TextView
    get() = findViewById(R.id.addMaterial)

val View.addOvertimeHours: android.widget.TextView
    get() = findViewById(R.id.addOvertimeHours)

val View.addRegularHours: android.widget.TextView
    get() = findViewById(R.id.addRegularHours)

val View.authorization: android.widget.LinearLayout
    get() = findViewById(R.id.authorization)

val View.cancel: android.widget.Button
    get() = findViewById(R.id.cancel)

val View.clientPO: android.widget.LinearLayout
    get() = findViewById(R.id.clientPO)

val View.clientPOEt: android.widget.EditText
    get() = findViewById(R.id.clientPOEt)

val View.clientPOTv: android.widget.TextView
    get() = findViewById(R.id.clientPOTv)

val View.dateEt: android.widget.EditText
    get() = findViewById(R.id.dateEt)

val View.dateTv: android.widget.TextView
    get() = findViewById(R.id.dateTv)

val View.description: android.widget.LinearLayout
    get() = findViewById(R.id.description)

val View.descriptionEt: android.widget.EditText
    get() = findViewById(R.id.descriptionEt)

val View.grandTotal: android.widget.TextView
    get() = findViewById(R.id.grandTotal)

val View.grandTotalValueTv: android.widget.TextView
    get() = findViewById(R.id.grandTotalValueTv)

val View.hours: android.widget.TextView
    get() = findViewById(R.id.hours)

val View.labor: android.widget.TextView
    get() = findViewById(R.id.labor)

val View.markup: android.widget.TextView
    get() = findViewById(R.id.markup)

val View.markupInput: android.widget.TextView
    get() = findViewById(R.id.markupInput)

val View.markupValue: android.widget.TextView
    get() = findViewById(R.id.markupValue)

val View.markupValueTv: android.widget.TextView
    get() = findViewById(R.id.markupValueTv)

val View.materialRecyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.materialRecyclerView)

val View.materialValueTv: android.widget.TextView
    get() = findViewById(R.id.materialValueTv)

val View.nameEt: android.widget.EditText
    get() = findViewById(R.id.nameEt)

val View.noCb: android.widget.CheckBox
    get() = findViewById(R.id.noCb)

val View.number: android.widget.TextView
    get() = findViewById(R.id.number)

val View.overtimeHoursRecyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.overtimeHoursRecyclerView)

val View.overtimeHoursValueTv: android.widget.TextView
    get() = findViewById(R.id.overtimeHoursValueTv)

val View.preparedByValue: android.widget.TextView
    get() = findViewById(R.id.preparedByValue)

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

val View.rate: android.widget.TextView
    get() = findViewById(R.id.rate)

val View.regularHoursRecyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(R.id.regularHoursRecyclerView)

val View.regularHoursValueTv: android.widget.TextView
    get() = findViewById(R.id.regularHoursValueTv)

val View.save: android.widget.Button
    get() = findViewById(R.id.save)

val View.signatureHint: android.widget.TextView
    get() = findViewById(R.id.signatureHint)

val View.signaturePad: com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck
    get() = findViewById(R.id.signaturePad)

val View.signatureRemove: android.widget.ImageView
    get() = findViewById(R.id.signatureRemove)

val View.termsList: android.widget.LinearLayout
    get() = findViewById(R.id.termsList)

val View.timeAndMaterial: android.widget.LinearLayout
    get() = findViewById(R.id.timeAndMaterial)

val View.tmTotalValueTv: android.widget.TextView
    get() = findViewById(R.id.tmTotalValueTv)

val View.total: android.widget.TextView
    get() = findViewById(R.id.total)

val View.yesCb: android.widget.CheckBox
    get() = findViewById(R.id.yesCb)
