// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_signature
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_signature.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * A missing id throws NullPointerException here, because the type is non-null. The plugin's
 * platform-typed property returned null.
 */
val View.etName: com.elrilix.whitelabel.widget.AutoCompleteField
    get() = findViewById(R.id.etName)

val View.signaturePad: com.elrilix.whitelabel.widget.SignaturePadWithKeyboardCheck
    get() = findViewById(R.id.signaturePad)
