// Stand-in for the Kotlin Android Extensions synthetic view properties of layout controller_forgot_credential
// (kotlinx.android.synthetic, a compiler plugin that Kotlin no longer has): each property finds
// the view with that id under the receiver view, like the plugin did for View receivers.
package kotlinx.android.synthetic.main.controller_forgot_credential.view

import android.view.View
import com.elrilix.whitelabel.R

/**
 * A missing id throws NullPointerException here, since the type is non-null. The plugin returned
 * null.
 */
val View.btnReset: android.widget.Button
    get() = findViewById(R.id.btnReset)

val View.editText: android.widget.EditText
    get() = findViewById(R.id.editText)
