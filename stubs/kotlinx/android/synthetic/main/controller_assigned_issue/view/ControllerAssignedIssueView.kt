// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_assigned_issue
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_assigned_issue.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * Each property is declared non-null, so a view missing from the receiver throws
 * NullPointerException when read. The plugin's properties had platform types and let the null
 * through instead.
 */
val View.btnAddCorrectiveAction: android.widget.Button
    get() = findViewById(R.id.btnAddCorrectiveAction)

val View.btnAddNote: android.widget.Button
    get() = findViewById(R.id.btnAddNote)

val View.btnAddPhoto: android.widget.Button
    get() = findViewById(R.id.btnAddPhoto)

val View.btnSaveFinishLater: android.widget.Button
    get() = findViewById(R.id.btnSaveFinishLater)

val View.btnSubmitApproval: android.widget.Button
    get() = findViewById(R.id.btnSubmitApproval)

val View.containerCorrectiveActions: com.elrilix.whitelabel.widget.MultiTextContainer
    get() = findViewById(R.id.containerCorrectiveActions)

val View.containerImages: com.elrilix.whitelabel.widget.TwoColumnMultiImageContainerRecycled
    get() = findViewById(R.id.containerImages)

val View.containerNotes: com.elrilix.whitelabel.widget.MultiTextContainer
    get() = findViewById(R.id.containerNotes)

val View.containerReadOnlyPartyObserved: com.elrilix.whitelabel.widget.MultiTextContainer
    get() = findViewById(R.id.containerReadOnlyPartyObserved)

val View.etReference: android.widget.TextView
    get() = findViewById(R.id.etReference)

val View.llAssignees: android.widget.LinearLayout
    get() = findViewById(R.id.llAssignees)

val View.partyObservedNA: android.widget.TextView
    get() = findViewById(R.id.partyObservedNA)

val View.spnSeverity: android.widget.TextView
    get() = findViewById(R.id.spnSeverity)

val View.tvCategory: androidx.appcompat.widget.AppCompatTextView
    get() = findViewById(R.id.tvCategory)

val View.tvTitle: android.widget.TextView
    get() = findViewById(R.id.tvTitle)
